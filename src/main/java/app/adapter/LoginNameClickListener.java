package app.adapter;

import android.view.View;

public class LoginNameClickListener implements View.OnClickListener {
    public final LoginNameListAdapter adapter;
    public final int position;

    public LoginNameClickListener(LoginNameListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A tap on a row whose secret is already selected unticks it and takes the secret out;
        // otherwise the secret is appended.
        if (adapter.selectedNames.remove(adapter.loginItems.get(position).secret)) {
            return;
        }
        final String secret = adapter.loginItems.get(position).secret;
        adapter.selectedNames.add(secret);
    }
}
