/*
 * Lists saved credentials as rows of a user name and a checkbox, and tracks which rows are ticked
 * in selectedNames by their secret values rather than by position. Each bind sets the checkbox
 * from that list and attaches a LoginNameClickListener, which removes the secret on a second tap
 * and adds it otherwise, so recycled rows show the current selection.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.model.Credential;
import app.common.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginNameListAdapter extends RecyclerView.Adapter {
    public List<Credential> loginItems;
    /**
     * Two credentials that share a secret show the same tick state, since both rows check the same
     * value.
     */
    public List<String> selectedNames = new ArrayList<>();


    public LoginNameListAdapter(Context context, List<Credential> loginItems) {
        this.loginItems = loginItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = DialogUtil.inflateView(parent, R.layout.multicentreloginnamelist, parent, false);
        LoginNameViewHolder viewHolder = new LoginNameViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LoginNameViewHolder nameViewHolder = (LoginNameViewHolder) holder;
        nameViewHolder.nameView.setText(loginItems.get(position).user);
        nameViewHolder.checkBox.setChecked(selectedNames.contains(loginItems.get(position).secret));

        nameViewHolder.checkBox.setOnClickListener(new LoginNameClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return loginItems.size();
    }

    public class LoginNameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;

        public LoginNameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtNameList);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
