/*
 * Switches a discovery screen between splash, search, code and scan modes by toggling child views
 * found at inflate time, with one boolean flag per mode. Search and code share one input. Typing
 * outside code mode enters search and runs the query after a 300 ms pause, while the editor action
 * key sends the trimmed text to onCode or onSearch. Entering code mode leaves search and the
 * reverse; scan mode is independent of both and drives the camera scanner. onFinishInflate must
 * have run before any activate or deactivate call, since those use the views it looks up.
 */
package com.sydato.android.discoverycontainer;

import android.animation.Animator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.sydato.android.app.activity.discovery.UseCodeMessagePopupView;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.util.Util;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The discovery screen's modes: the splash (shown until content has loaded), search (typing in
 * the input searches after a short pause), code (the input takes a guide's passphrase, sent with
 * the keyboard's go key) and scan (the camera scanner over everything). Each activate/deactivate
 * returns whether the mode changed. Subclasses get the query, the code and the scanned text
 * through onSearch, onCode and onScan.
 */
public abstract class DiscoveryView extends FrameLayout {

    /**
     * Each text change removes the pending search and posts it again, so typing "abc" quickly runs
     * a single search for "abc", 300 ms after the last key.
     */
    private static final long SEARCH_DELAY_MS = 300;
    private static final String USE_CODE_MESSAGE = "USE_CODE_MESSAGE";

    private boolean splashActive;
    private boolean searchActive;
    private boolean codeActive;
    private boolean scanActive;

    private EditText input;
    private View splash;
    private View browse;
    private View searchResults;
    private View codeDescription;
    private ViewGroup scanner;
    private ZXingScannerView scannerView;
    private UseCodeMessagePopupView useCodeMessage;

    /**
     * Checks the mode again when it fires, since search may have closed or code mode opened during
     * the delay; a blank query runs no search.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String query = input.getText().toString().trim();
            if (searchActive && !codeActive && query.length() > 0) {
                onSearch(query);
            }
        }
    };

    /**
     * The scanner's decoded text. The scanner pauses after a result and scans on only when the
     * text was no link of the app; a link's lookup then closes scan mode.
     */
    private final ZXingScannerView.ResultHandler resultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result result) {
            if (!scanActive) {
                return;
            }
            onScan(result.getText());
            if (scanActive && UriLauncher.getIntent(result.getText(), getContext()) == null) {
                scannerView.resumeCameraPreview(this);
            }
        }
    };

    protected DiscoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onSearch(String query);

    protected abstract void onCode(String code);

    protected abstract void onScan(String data);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview no lookups or listeners are made, so the view fields stay
        // null there.
        if (isInEditMode()) {
            return;
        }
        input = (EditText) findViewById(R.id.input);
        splash = findViewById(R.id.splash);
        browse = findViewById(R.id.refresh);
        searchResults = findViewById(R.id.search_results);
        codeDescription = findViewById(R.id.code_description);
        scanner = (ViewGroup) findViewById(R.id.scanner);
        // The view itself holds the focus when the input gives it up, so focus never jumps
        // back into the input (which opens search).
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The splash starts active only if the layout shows it; with no splash view it never
        // becomes active, so activateSplash and deactivateSplash both return false.
        splashActive = splash != null && splash.getVisibility() == VISIBLE;

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change cancels the pending search, including the clear done by resetInput
                // or activateCode, so a stale query never fires after the text is reset.
                removeCallbacks(searchRunnable);
                if (codeActive || s.toString().trim().length() == 0) {
                    return;
                }
                activateSearch();
                postDelayed(searchRunnable, SEARCH_DELAY_MS);
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In code mode, focusing the input must not switch to search, which would leave
                // code mode and drop the passphrase.
                if (hasFocus && !codeActive) {
                    activateSearch();
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                // Only the key-down press acts; for the release the handler returns true just for
                // Enter, so that release is consumed without a second submit.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return enter;
                }
                // Accepts Enter or the go, search and done actions; any other action returns false
                // and is left to the system.
                if (!enter && actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_SEARCH
                        && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                String text = v.getText().toString().trim();
                // With blank text, or with neither search nor code active, the action is still
                // consumed but nothing is sent.
                if (text.length() > 0 && (codeActive || searchActive)) {
                    removeCallbacks(searchRunnable);
                    hideKeyboard();
                    if (codeActive) {
                        onCode(text);
                    } else {
                        onSearch(text);
                    }
                }
                return true;
            }
        });
        View useCode = findViewById(R.id.use_code);
        if (useCode != null) {
            useCode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activateCode();
                }
            });
        }
    }

    public boolean activateSplash() {
        if (splashActive || splash == null) {
            return false;
        }
        splashActive = true;
        // Cancelling a running fade-out and restoring full alpha brings the splash back at once;
        // splashActive is already true, so the fade's end listener leaves it visible.
        splash.animate().cancel();
        splash.setAlpha(1f);
        splash.setVisibility(VISIBLE);
        return true;
    }

    public boolean deactivateSplash() {
        if (!splashActive) {
            return false;
        }
        splashActive = false;
        splash.animate().alpha(0f).setListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // activateSplash may have run during the fade; hiding the splash then would leave
                // splashActive true with the splash gone.
                if (!splashActive) {
                    splash.setVisibility(GONE);
                }
            }
        });
        return true;
    }

    public boolean activateSearch() {
        if (searchActive) {
            return false;
        }
        // Search and code share the input, so entering search first leaves code mode, which clears
        // the text and dismisses the code popup.
        if (codeActive) {
            deactivateCode();
        }
        searchActive = true;
        searchResults.setVisibility(VISIBLE);
        browse.setVisibility(GONE);
        return true;
    }

    public boolean deactivateSearch() {
        if (!searchActive) {
            return false;
        }
        searchActive = false;
        removeCallbacks(searchRunnable);
        resetInput();
        searchResults.setVisibility(GONE);
        browse.setVisibility(VISIBLE);
        return true;
    }

    public boolean activateCode() {
        if (codeActive) {
            return false;
        }
        if (searchActive) {
            deactivateSearch();
        }
        codeActive = true;
        input.setText("");
        // The go action plus restartInput makes the soft keyboard show the new action key;
        // deactivateCode restores the search action the same way.
        input.setImeOptions(EditorInfo.IME_ACTION_GO);
        codeDescription.setVisibility(VISIBLE);
        browse.setVisibility(GONE);
        input.requestFocus();
        InputMethodManager imm = inputMethodManager();
        imm.restartInput(input);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        showUseCodeMessage();
        return true;
    }

    public boolean deactivateCode() {
        if (!codeActive) {
            return false;
        }
        codeActive = false;
        if (useCodeMessage != null) {
            useCodeMessage.dismiss();
            useCodeMessage = null;
        }
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputMethodManager().restartInput(input);
        resetInput();
        codeDescription.setVisibility(GONE);
        browse.setVisibility(VISIBLE);
        return true;
    }

    public boolean activateScan() {
        if (scanActive) {
            return false;
        }
        scanActive = true;
        hideKeyboard();
        // The scanner view is created on first use and kept afterwards; inserting it at index 0
        // keeps the scanner container's other children drawn above the camera.
        if (scannerView == null) {
            scannerView = new ZXingScannerView(getContext());
            scanner.addView(scannerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scanner.setVisibility(VISIBLE);
        scannerView.setResultHandler(resultHandler);
        scannerView.startCamera();
        return true;
    }

    public boolean deactivateScan() {
        if (!scanActive) {
            return false;
        }
        scanActive = false;
        // Stops the camera but keeps the scanner view for the next activateScan.
        scannerView.stopCamera();
        scanner.setVisibility(GONE);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the delayed search and stops the camera whatever mode is set, but
        // leaves the mode flags, including scanActive, unchanged.
        removeCallbacks(searchRunnable);
        if (scannerView != null) {
            scannerView.stopCamera();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The first time code mode opens, a popup under the input tells how to use a passphrase.
     */
    private void showUseCodeMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                // Posting waits until the input is attached; the checks are repeated because code
                // mode may have closed in the meantime. Util.doOnce is tested last, so it is only
                // reached when every other condition holds.
                if (codeActive && useCodeMessage == null && input.getWindowToken() != null
                        && Util.doOnce(USE_CODE_MESSAGE, getContext())) {
                    useCodeMessage = new UseCodeMessagePopupView(input);
                    useCodeMessage.show();
                }
            }
        });
    }

    private void resetInput() {
        input.setText("");
        hideKeyboard();
        requestFocus();
    }

    private void hideKeyboard() {
        inputMethodManager().hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
