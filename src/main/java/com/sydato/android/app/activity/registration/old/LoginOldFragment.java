/*
 * Runs a login screen where the user either picks a social provider or types an email and
 * password, and turns the resulting credentials into a session request. A provider click sets the
 * shared loading observable to true and asks that provider for credentials. Received credentials
 * start a GetSession task with this fragment as its listener. The finish, create-user, cancel and
 * error callbacks set loading back to false. The view follows loading as an observer, registered
 * in onCreateView and removed in onDestroyView. Providers and the Facebook lifecycle helper are
 * built in onAttach, so onCreate and every later lifecycle method rely on that having run first.
 */
package com.sydato.android.app.activity.registration.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.UiLifecycleHelper;
import com.sydato.android.app.GoogleProviderWrapper;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.FacebookProvider;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.controller.LinkedInProvider;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.controller.TwitterProvider;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.GetSession;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.ToastUtil;

public class LoginOldFragment
        extends Fragment
        implements LoginOldFragmentView.Listener, ProviderListener,
        GetSession.Listener, GuidebookOldProviderView.GBPVListener {

    /**
     * Starts as false, so the content rather than the spinner is the initial state until a request
     * begins.
     */
    private final SmartObservable<Boolean> loading = new SmartObservable<Boolean>() {{
        setData(false);
    }};

    private FacebookProvider facebookProvider;
    private LinkedInProvider linkedInProvider;
    private GuidebookProvider guidebookProvider;
    private TwitterProvider twitterProvider;
    private GoogleProviderWrapper googleProvider;
    private UiLifecycleHelper uiLifecycleHelper;
    private AccountApi api;
    private Listener listener;
    private WebViewBasedProvider.ActivityWrapper wrapper;
    private String headlineText;
    private LoginOldFragmentView view;
    /**
     * Empty until credentials arrive; it is sent as the service_provider property when a login is
     * tracked.
     */
    private String currentProvider = "";

    public interface Listener {
        void onNeedCreateUser(CreateUserData createUserData);
    }

    @Override
    public void onFinished() {
        // Tracking runs before loading is cleared, and it uses the provider recorded in
        // onCredentialsReceived.
        trackUserLogin();
        loading.setData(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUserData) {
        loading.setData(false);
        // Loading is cleared even when no listener was set; in that case the create-user data is
        // simply dropped.
        if (listener != null) {
            listener.onNeedCreateUser(createUserData);
        }
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        Context context = getActivity();
        // When the fragment is detached, getActivity is null: no session request starts and
        // loading is left as it was.
        if (context != null) {
            currentProvider = provider.getProvider();
            // The session task gets the application context and the api built in onAttach, and it
            // reports back through this fragment's GetSession.Listener methods.
            new GetSession(credentials, provider, this, context.getApplicationContext()).execute(api);
        }
    }

    @Override
    public void onCancelled() {
        loading.setData(false);
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String errorMessage) {
        loading.setData(false);

        // A null type and any type other than NETWORK_ERROR both show the generic message;
        // errorMessage itself is never displayed.
        if (type != null) {
            if (type == ErrorResponse.TYPE.NETWORK_ERROR) {
                ToastUtil.showToastCenter(getActivity(), R.string.ERROR_CHECK_CONNECTION);
            } else {
                ToastUtil.showToastCenter(getActivity(), R.string.UNKNOWN_ERROR);
            }
        } else {
            ToastUtil.showToastCenter(getActivity(), R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onClick(Provider provider) {
        // Loading is set first so the view hides the content and disables sign-in while the
        // provider works; the provider answers through the ProviderListener callbacks on this
        // fragment.
        loading.setData(true);
        provider.getCredentials(this);
    }

    @Override
    public void onSigninClick(String email, String password) {
        loading.setData(true);
        // Email sign-in skips the provider's credential step and goes straight to the session
        // request with the guidebook provider, so currentProvider becomes that provider's name.
        onCredentialsReceived(guidebookProvider, new GuidebookCredentials(email, password));
    }

    @Override
    public void onRegisterClick(Credentials credentials) {
        // Registration never contacts the server here; it builds create-user data for the
        // guidebook provider with empty initial data and hands it on through onNeedCreateUser.
        CreateUserDataImpl createUserData = new CreateUserDataImpl();
        createUserData.setProvider(guidebookProvider);
        createUserData.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData());
        createUserData.setCredentials(credentials);
        onNeedCreateUser(createUserData);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The api survives re-attachment; the providers and wrapper below are rebuilt on every
        // attach.
        if (api == null) {
            api = ApiUtil.newApi(activity);
        }

        wrapper = new WebViewBasedProvider.ActivityWrapper(getActivity());

        guidebookProvider = new GuidebookProvider();
        facebookProvider = new FacebookProvider(this);
        googleProvider = new GoogleProviderWrapper(Build.isNativeGooglePlusLogin(getActivity()), this, wrapper);
        twitterProvider = new TwitterProvider(wrapper);
        linkedInProvider = new LinkedInProvider(wrapper);
        // The helper is taken from the Facebook provider here because onCreate calls it straight
        // away.
        uiLifecycleHelper = facebookProvider.getUiLifecycleHelper();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiLifecycleHelper.onCreate(savedInstanceState);
        handleIntentExtras();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiLifecycleHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to both the Facebook helper and the Google wrapper, so either
        // login flow can finish after returning from another screen.
        googleProvider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The wrapper is flagged as destroyed before the Facebook helper tears down.
        wrapper.setDestroyed(true);
        uiLifecycleHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned view itself.
        ViewGroup view = ( ViewGroup ) inflater.inflate(R.layout.activity_providers, container, false);
        this.view = new LoginOldFragmentView(getActivity(), view);
        this.view.addProvider(facebookProvider);
        this.view.addProvider(googleProvider);
        this.view.addProvider(twitterProvider);
        this.view.addProvider(linkedInProvider);
        // The providers are added before setListener because setListener reaches only the provider
        // views that already exist.
        this.view.setGBListener(this);
        this.view.setListener(this);
        loading.addObserver(this.view);
        // headlineText was read from the arguments in onCreate; a null or empty value makes the
        // view fall back to its default headline.
        this.view.setHeadlineText(view.getContext(), headlineText);

        ((LoginOldActivity) getActivity()).setLoginFragment(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the observer stops later loading changes from touching views that belong to a
        // destroyed hierarchy.
        loading.deleteObserver(view);
        super.onDestroyView();
    }

    /**
     * Without arguments, headlineText stays null and the default headline is used.
     */
    private void handleIntentExtras() {
        Bundle args = getArguments();

        if (args != null) {
            headlineText = args.getString("headlineText");
        }
    }

    private void trackUserLogin() {
        // A queued signup event also counts as a login once the session is established
        TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");

        // A pending login event wins; a pending signup event is used only when no login event is
        // queued.
        if (null == trackerEvent) {
            trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        }

        // When neither event is queued, nothing is tracked. Otherwise a fresh login event is sent,
        // keeping the dequeued event's context, for example a queued signup with context "menu"
        // yields GuideUserLogin with context "menu" and the current provider.
        if (null != trackerEvent) {
            String loginContext = trackerEvent.getProperty("context");

            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuideUserLogin")
                .addProperty("context", loginContext)
                .addProperty("service_provider", currentProvider)
                .build());
        }
    }
}
