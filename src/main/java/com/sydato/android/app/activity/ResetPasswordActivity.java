package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.appcore.R;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.ApiUtil;

import retrofit.client.Response;

/**
 * Asks the server to send a password-reset email for the typed address, and says whether it was
 * sent or the address is unknown.
 */
public class ResetPasswordActivity extends ActionBarActivity {

    private static final String EXTRA_EMAIL = "email";

    private EditText emailField;
    private Button sendButton;
    private TextView status;

    public static void start(Context context, String email) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView intro = new TextView(this);
        intro.setText(R.string.RESET_PASSWORD_INTRO);
        emailField = new EditText(this);
        emailField.setId(R.id.email_field);
        emailField.setHint(R.string.EMAIL);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (savedInstanceState == null) {
            emailField.setText(getIntent().getStringExtra(EXTRA_EMAIL));
        }
        sendButton = new Button(this);
        sendButton.setId(R.id.submit);
        sendButton.setText(R.string.SEND);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        status = new TextView(this);
        status.setId(R.id.reset_status);

        layout.addView(intro);
        layout.addView(emailField);
        layout.addView(sendButton);
        layout.addView(status);
        setContentView(layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.RESET_PASSWORD);
    }

    private void send() {
        final String email = emailField.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            status.setText(R.string.BAD_EMAIL_FORMAT);
            return;
        }
        final AccountApi api = ApiUtil.newApi(this);
        new ApiRequestAsync<Response>() {
            @Override
            protected ApiRequest<Response> getRequest() {
                return new ApiRequest<Response>() {
                    @Override
                    public Response execute(AccountApi api) {
                        return api.resetPassword(email);
                    }
                };
            }

            @Override
            protected void onStart() {
                sendButton.setEnabled(false);
                status.setText(R.string.LOADING);
            }

            @Override
            protected void onSuccess(Response result) {
                sendButton.setEnabled(true);
                status.setText(result != null ? getString(R.string.RESET_PASSWORD_SENT, email) : getString(R.string.UNKNOWN_ERROR));
            }

            @Override
            protected void onError(ErrorResponse error) {
                sendButton.setEnabled(true);
                if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST) {
                    status.setText(getString(R.string.RESET_PASSWORD_UNKNOWN_EMAIL, email));
                } else if (error.getType() == ErrorResponse.TYPE.NETWORK_ERROR) {
                    status.setText(R.string.ERROR_CHECK_CONNECTION);
                } else {
                    status.setText(R.string.UNKNOWN_ERROR);
                }
            }
        }.execute(api);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
