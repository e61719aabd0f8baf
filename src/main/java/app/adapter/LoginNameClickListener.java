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
        // Returns early only when more than one name is already selected and this row's secret is
        // among them; otherwise the secret is appended.
        if (this.adapter.selectedNames.size() > 1 &&
                adapter.selectedNames.contains(adapter.loginItems.get(position).secret)) {
            return;
        }
        final String secret = adapter.loginItems.get(position).secret;
        adapter.selectedNames.add(secret);
    }
}
