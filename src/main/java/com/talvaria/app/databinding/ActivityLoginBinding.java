/*
 * Gives typed access to the eight views of the login layout, whose root is a ScrollView. Both
 * inflate methods lead into bind, which finds each view by id in a fixed order. It builds the
 * binding only when all eight are present; otherwise it throws a NullPointerException naming the
 * first id it could not find.
 */
package com.talvaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaria.app.R;

/** View binding for {@code activity_login}. */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * Returned by getRoot as a ScrollView, matching the cast bind applies to the root it is given.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnEmailSignIn;

    @NonNull
    public final Button btnEmailSignUp;

    @NonNull
    public final Button btnGoogleSignIn;

    @NonNull
    public final LinearLayout cardEmailAuth;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final LinearLayout layoutOrDivider;

    @NonNull
    public final TextView tvAuthError;

    /**
     * Only bind calls this, and only once every view has been found, so none of the public fields
     * is ever null.
     */
    private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnEmailSignIn,
            @NonNull Button btnEmailSignUp, @NonNull Button btnGoogleSignIn,
            @NonNull LinearLayout cardEmailAuth, @NonNull EditText etEmail, @NonNull EditText etPassword,
            @NonNull LinearLayout layoutOrDivider, @NonNull TextView tvAuthError) {
        this.rootView = rootView;
        this.btnEmailSignIn = btnEmailSignIn;
        this.btnEmailSignUp = btnEmailSignUp;
        this.btnGoogleSignIn = btnGoogleSignIn;
        this.cardEmailAuth = cardEmailAuth;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.layoutOrDivider = layoutOrDivider;
        this.tvAuthError = tvAuthError;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching: the root is returned detached and without parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not the parent, comes back for bind; the
        // parent only shapes the layout params.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; otherwise this throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id pointing at the missing view.
        // If both etEmail and tvAuthError are absent, etEmail is reported.
        missingId: {
        id = R.id.btnEmailSignIn;
        Button btnEmailSignIn = ViewBindings.findChildViewById(rootView, id);
        if (btnEmailSignIn == null) break missingId;

        id = R.id.btnEmailSignUp;
        Button btnEmailSignUp = ViewBindings.findChildViewById(rootView, id);
        if (btnEmailSignUp == null) break missingId;

        id = R.id.btnGoogleSignIn;
        Button btnGoogleSignIn = ViewBindings.findChildViewById(rootView, id);
        if (btnGoogleSignIn == null) break missingId;

        id = R.id.cardEmailAuth;
        LinearLayout cardEmailAuth = ViewBindings.findChildViewById(rootView, id);
        if (cardEmailAuth == null) break missingId;

        id = R.id.etEmail;
        EditText etEmail = ViewBindings.findChildViewById(rootView, id);
        if (etEmail == null) break missingId;

        id = R.id.etPassword;
        EditText etPassword = ViewBindings.findChildViewById(rootView, id);
        if (etPassword == null) break missingId;

        id = R.id.layoutOrDivider;
        LinearLayout layoutOrDivider = ViewBindings.findChildViewById(rootView, id);
        if (layoutOrDivider == null) break missingId;

        id = R.id.tvAuthError;
        TextView tvAuthError = ViewBindings.findChildViewById(rootView, id);
        if (tvAuthError == null) break missingId;

        // Reached only when all eight lookups found a view. A root that is not a ScrollView makes
        // this cast throw a ClassCastException.
        return new ActivityLoginBinding((ScrollView) rootView, btnEmailSignIn, btnEmailSignUp, btnGoogleSignIn,
                cardEmailAuth, etEmail, etPassword, layoutOrDivider, tvAuthError);
        }
        // getResourceName yields a form like com.talvaria.app:id/etEmail, which is easier to trace
        // than the raw int.
        String missingId = rootView.getResources().getResourceName(id);
        // Fails while the binding is being built instead of handing back an object with a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
