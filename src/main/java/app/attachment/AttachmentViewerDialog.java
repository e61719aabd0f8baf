/*
 * Shows a list of media attachments full screen on a black background, in a RecyclerView with a
 * close button. Callers fill attachments and set scrollPosition, then call show(), which attaches
 * a new full-screen adapter and scrolls to that position. The close button dismisses the dialog
 * through DismissDialogClickListener.
 */
package app.attachment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.adapter.AttachmentAdapter;
import app.model.Media;

import java.util.ArrayList;

public class AttachmentViewerDialog extends Dialog {
	public RecyclerView recyclerView;
	public ImageButton closeButton;
	/**
	 * Index of the attachment to open on; it is read only in show(), so set it before calling
	 * show().
	 */
	public int scrollPosition = 0;
	public ArrayList<Media> attachments = new ArrayList<Media>();
	
	public AttachmentViewerDialog(Context context) {
		super(context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black)));
		setContentView(R.layout.attachment_viewer_full);
		// The viewer covers the whole screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		recyclerView = (RecyclerView) findViewById(R.id.attachment_cycle);
		recyclerView.setHasFixedSize(true);
		
		closeButton = (ImageButton) this.findViewById(R.id.close_viewer);
		closeButton.setOnClickListener(
				new DismissDialogClickListener(this)
		);
	}
	
	/**
	 * The adapter is rebuilt on every show, so changes to attachments between shows take effect.
	 * With a null or empty list the dialog still opens, with no adapter set. Example:
	 * scrollPosition 2 with five attachments opens on the third one.
	 */
	@Override public void show() {
		if (attachments != null && attachments.size() > 0 && recyclerView != null) {
			AttachmentAdapter adapter = new AttachmentAdapter(null, attachments);
			adapter.fullScreen = true;
			adapter.isTablet = true;
			
			recyclerView.setAdapter(adapter);
			// Uses the layout manager the RecyclerView already has; none is set here.
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			layoutManager.scrollToPosition(scrollPosition);
		}
		super.show();
	}
}
