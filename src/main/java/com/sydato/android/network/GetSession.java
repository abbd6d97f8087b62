/*
 * Exchanges a provider's credentials for a server session through api.session, sending the
 * provider name and the credentials as a query. The anonymous ApiRequestAsync wraps that call, and
 * each of its four outcome methods calls the listener exactly once. On success, the returned user
 * is stored through AccountUtil before onFinished. A DOES_NOT_EXIST error becomes create-user data
 * rather than an error. Other errors and cancellation reach onError.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;

/**
 * Exchanges a provider's credentials for a server session. A known user is signed in; an unknown
 * one is reported with what the create-user page needs.
 */
public class GetSession {

    /**
     * Each outcome handler in execute calls exactly one of these methods, so a caller can rely on
     * a single answer per outcome.
     */
    public interface Listener {
        void onFinished();

        void onNeedCreateUser(CreateUserData createUserData);

        void onError(ErrorResponse.TYPE type, String errorMessage);
    }

    private final Credentials credentials;
    private final Provider provider;
    private final Listener listener;
    private final Context context;

    public GetSession(Credentials credentials, Provider provider, Listener listener, Context context) {
        this.credentials = credentials;
        this.provider = provider;
        this.listener = listener;
        this.context = context;
    }

    public void execute(AccountApi api) {
        new ApiRequestAsync<UserSignInResponse>() {
            @Override
            protected ApiRequest<UserSignInResponse> getRequest() {
                return new ApiRequest<UserSignInResponse>() {
                    @Override
                    public UserSignInResponse execute(AccountApi api) {
                        return api.session(provider.getProvider(), credentials.toQuery());
                    }
                };
            }

            @Override
            protected void onSuccess(UserSignInResponse result) {
                // An answer without user data cannot be stored as a signed-in user, so it is
                // reported as an UNKNOWN error and AccountUtil is never handed null.
                if (result == null || result.getData() == null) {
                    listener.onError(ErrorResponse.TYPE.UNKNOWN, "No user in the session answer");
                    return;
                }
                // The user is stored before onFinished, so the listener already sees the signed-in
                // state when it runs.
                AccountUtil.setUserSignedIn(result.getData(), context);
                listener.onFinished();
            }

            @Override
            protected void onError(ErrorResponse error) {
                // A missing user is not a failure for the caller: the provider, the credentials
                // and the server's initial data from the error are bundled so a user can be
                // created without asking for credentials again.
                if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST) {
                    listener.onNeedCreateUser(new CreateUserDataImpl(provider, credentials, error.getInitialData()));
                } else {
                    listener.onError(error.getType(), error.getMessage());
                }
            }

            @Override
            protected void onCancel() {
                // Cancellation is reported as an UNKNOWN error, so a listener waiting for an
                // outcome still gets one.
                listener.onError(ErrorResponse.TYPE.UNKNOWN, "Cancelled");
            }
        }.execute(api);
    }
}
