package com.sydato.android.network;

import com.sydato.android.model.ErrorResponse;

import retrofit.RetrofitError;

/**
 * Runs an ApiRequest on a worker thread against an AccountApi and reports start, success, error
 * or cancel on the main thread.
 */
public abstract class ApiRequestAsync<T> {

    private volatile boolean cancelled;

    protected abstract ApiRequest<T> getRequest();

    protected void onStart() {
    }

    protected void onSuccess(T result) {
    }

    protected void onError(ErrorResponse error) {
    }

    protected void onCancel() {
    }

    /**
     * Asks a queued or running request to end with onCancel() instead of its result.
     */
    public void cancel() {
        cancelled = true;
    }

    public void execute(final AccountApi api) {
        final ApiRequest<T> request = getRequest();
        new Task<T>() {
            private ErrorResponse error;

            @Override
            protected void onPreExecute() {
                onStart();
            }

            @Override
            protected T execute() throws Cancelled {
                if (cancelled) {
                    throw new Cancelled();
                }
                try {
                    return request.execute(api);
                } catch (RetrofitError e) {
                    error = toErrorResponse(e);
                    return null;
                } catch (RuntimeException e) {
                    error = new ErrorResponse(ErrorResponse.TYPE.UNKNOWN, e.toString());
                    return null;
                }
            }

            @Override
            protected void onPostExecute() {
                if (cancelled) {
                    onCancel();
                } else if (error != null) {
                    onError(error);
                } else {
                    onSuccess(getResult());
                }
            }
        }.queue();
    }

    /**
     * The server's ErrorResponse body; no response at all (no network, time-out) is a
     * NETWORK_ERROR, an answer without a readable body is UNKNOWN.
     */
    public static ErrorResponse toErrorResponse(RetrofitError e) {
        if (e.getResponse() == null) {
            return new ErrorResponse(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage());
        }
        try {
            ErrorResponse body = (ErrorResponse) e.getBodyAs(ErrorResponse.class);
            if (body != null) {
                return body;
            }
        } catch (RuntimeException ignored) {
            // not an ErrorResponse body
        }
        return new ErrorResponse(ErrorResponse.TYPE.UNKNOWN, e.getResponse().getStatus() + " " + e.getResponse().getReason());
    }
}
