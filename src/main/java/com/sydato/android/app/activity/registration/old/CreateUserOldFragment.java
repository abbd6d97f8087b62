/*
 * Drives the sign-up form shown as the second screen of the login activity. It holds the
 * credentials, provider and prefill data passed in through setData, pushes them into a
 * CreateUserOldFragmentView, and turns the view's submit callback into an asynchronous create-user
 * request. Avatar and cover files picked through a ProfileImagesEditor are kept in fields, so they
 * outlive view recreation in this retained fragment. The request's outcome toggles a loading flag
 * mirrored onto the view, marks the user signed in on success, and on failure either shows a toast
 * or forwards the error to the listener.
 */
package com.sydato.android.app.activity.registration.old;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.ProfileImagesEditor;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.CreateUserRequest;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.ToastUtil;

import java.io.File;

public class CreateUserOldFragment extends Fragment implements
        CreateUserOldFragmentView.Listener, ProfileImagesEditor.Listener {

    private CreateUserOldFragmentView view;
    /**
     * Whether a create-user request is running; kept here as well as on the view so a recreated
     * view can be restored by updateLoading.
     */
    private boolean loading = false;
    private Listener listener;
    private Credentials credentials;
    private Provider provider;
    /**
     * Prefill values from the server's error response; when null, updateView falls back to empty
     * fields and a male placeholder avatar.
     */
    private ErrorResponse.ErrorDoesNotExistData.InitialData data;
    /**
     * Files the user picked; they override the URLs in data when the view is refreshed and are
     * attached to the request on submit.
     */
    private File avatar;
    private File cover;
    /**
     * Created once and reused after view recreation, with its listener rebound in onCreateView.
     */
    private ProfileImagesEditor profileImagesEditor;
    private AccountApi api;

    public interface Listener {
        void onCreateUserError(String errorMessage);
        void onInvalidCredentials();
    }

    /**
     * Required no-arg
     */
    public CreateUserOldFragment() {
        // Retaining the instance keeps credentials, picked images and a running request across
        // activity recreation; only the view wrapper is rebuilt.
        setRetainInstance(true);
    }

    /**
     * Sets a listener to pass the events
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Fills the form with the provided initial data
     */
    public void setData(CreateUserData data) {
        // Each call overwrites all three fields, so earlier values are replaced rather than
        // merged.
        this.credentials = data.getCredentials();
        this.provider = data.getProvider();
        this.data = data.getInitialData();

        // The view must already exist, since it is dereferenced without a check; the credential
        // type decides whether email and password fields appear.
        view.showCredentialsField(credentials);

        updateView();
    }

    @Override
    public void onPickStarted() {
        // Photo controls stay disabled while a pick or crop is in progress and are re-enabled by
        // the matching done callback.
        view.setPhotosEnabled(false);
    }

    @Override
    public void onPickDone() {
        view.setPhotosEnabled(true);
    }

    @Override
    public void onCropStarted() {
        view.setPhotosEnabled(false);
    }

    @Override
    public void onCropDone() {
        view.setPhotosEnabled(true);
    }

    @Override
    public void onAvatarSet(File image) {
        avatar = image;
        view.setAvatar(image);
        if (data != null) {
            // The local path is also stored in the prefill data, so any later read of
            // data.getAvatarUrl points at the picked image rather than the server URL.
            data.setAvatarUrl(image.getAbsolutePath());
        }
    }

    @Override
    public void onCoverSet(File image) {
        cover = image;
        view.setCover(image);
        if (data != null) {
            data.setCoverUrl(image.getAbsolutePath());
        }
    }

    @Override
    public void onSubmit(CreateUserRequest data) {
        // Uses the credentials supplied through setData, for the path where the form shows no
        // email and password fields.
        onSubmit(data, credentials);
    }

    @Override
    public void onSubmit(CreateUserRequest data, Credentials credentials) {
        // File attributes
        if (avatar != null) {
            // Images are attached only when picked; otherwise the request carries none.
            data.setAvatar(avatar);
        }
        if (cover != null) {
            data.setCover(cover);
        }
        // Current Provider
        data.setProvider(provider.getProvider());
        // Credentials provided by Provider or User
        data.setCredentials(credentials.toQuery());
        // Bundle ID
        data.setBundleId(getActivity().getPackageName());
        // setData must have supplied a provider and the credentials used here, as both are
        // dereferenced above without checks; the CreateUser callbacks then drive loading state and
        // outcome.
        new CreateUser(data).execute(api);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created only on the first attach, so the retained fragment keeps the same API instance
        // across reattachments.
        if (api == null) {
            api = ApiUtil.newApi(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.fragment_create_user, container, false);

        // A new wrapper is built for every inflated layout, and the retained fields are then
        // pushed back into it.
        view = new CreateUserOldFragmentView(result);
        view.setListener(this);
        view.showCredentialsField(credentials);

        // The editor survives with the retained fragment, but its listener and the view's link to
        // it are rebound for each new view.
        if (profileImagesEditor == null) {
            profileImagesEditor = new ProfileImagesEditor(getActivity());
        }

        profileImagesEditor.setListener(this);
        view.setProfileImagesListener(profileImagesEditor);

        // Restores the loading state and prefill that may have changed while no view existed.
        updateLoading();
        updateView();

        ((LoginOldActivity) getActivity()).setCreateUserFragment(this);

        return result;
    }

    @Override
    public void onDestroyView() {
        // Closes any open terms dialog before the views are torn down.
        view.dismissDialog();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the editor does not consume, signalled by false, fall through to the default
        // handling.
        if (!profileImagesEditor.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateView() {
        if (view != null) {
            boolean dataSet = data != null;

            // Prefill is applied first and picked files override it afterwards; with no data the
            // placeholder avatar uses the male gender.
            view.setAvatar(dataSet ? data.getAvatarUrl() : "", dataSet ? data.getGender() : "male");
            view.setCover(dataSet ? data.getCoverUrl() : "");
            view.setFirstName(dataSet ? data.getFirstName() : "");
            view.setLastName(dataSet ? data.getLastName() : "");

            if (avatar != null) {
                view.setAvatar(avatar);
            }

            if (cover != null) {
                view.setCover(cover);
            }
        }
    }

    private void setLoading(boolean loading) {
        // Only real changes reach the view, so repeated calls with the same value do nothing.
        if (loading != this.loading) {
            this.loading = loading;
            updateLoading();
        }
    }

    private void updateLoading() {
        // The request can finish while no view exists; the flag is kept and applied in
        // onCreateView.
        if( view != null) {
            this.view.setLoading(loading);
        }
    }

    private class CreateUser extends ApiRequestAsync<UserSignInResponse> {
        private final CreateUserRequest request;

        private CreateUser(CreateUserRequest request) {
            this.request = request;
        }

        @Override
        protected ApiRequest<UserSignInResponse> getRequest() {
            return request;
        }

        @Override
        protected void onStart() {
            setLoading(true);
        }

        @Override
        protected void onSuccess(UserSignInResponse result) {
            setLoading(false);
            // Tracking is sent before the returned data is recorded as the signed-in user; the
            // fragment itself does not navigate anywhere.
            trackCreateUser();
            AccountUtil.setUserSignedIn(result.getData(), getActivity());
        }

        @Override
        protected void onError(ErrorResponse error) {
            setLoading(false);
            // Users who typed their own email and password get feedback here directly; for other
            // credential types the error goes to the listener, with invalid credentials reported
            // through a separate callback.
            if (credentials instanceof GuidebookCredentials) {

                if (error.getType() == ErrorResponse.TYPE.ALREADY_EXISTS) {
                    ToastUtil.showToastCenter(getActivity(), getString(R.string.USERNAME_ALREADY_EXISTS));
                } else if (error.getType() == ErrorResponse.TYPE.INVALID_INPUT) {
                    // Invalid input is only logged, with no message to the user.
                    LogUtil.e("CreateUserFragment", "Invalid Input.");
                }

            } else if (listener != null) {
                if (error.getType() == ErrorResponse.TYPE.INVALID_CREDENTIALS) {
                    listener.onInvalidCredentials();
                } else {
                    listener.onCreateUserError(error.getMessage());
                }
            }
        }

        @Override
        protected void onCancel() {
            setLoading(false);
        }

        private void trackCreateUser() {
            // Takes the queued signup event, or else a queued login event, and re-sends it as a
            // signup event with its context property; with neither queued nothing is tracked. When
            // the signup event is found, any queued login event is left in place.
            TrackerEvent trackingEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
            if (trackingEvent == null) {
                trackingEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
            }
            if (trackingEvent != null) {
                // Empty string when no provider was set.
                String provider = CreateUserOldFragment.this.provider != null ? CreateUserOldFragment.this.provider.getProvider() : "";
                String context = trackingEvent.getProperty("context");
                AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                        .setEvent("GuideUserSignup")
                        .addProperty("context", context)
                        .addProperty("service_provider", provider)
                        .build());
            }
        }
    }
}
