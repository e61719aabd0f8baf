/*
 * Binds a list of Media attachments into cards. Each item is shown as an image, as a PDF inside a
 * WebView, or as an ECG notice, chosen from its fileType and url suffix. The fullScreen and
 * isTablet flags are only read while binding, so a change takes effect on the next bind. Binding
 * makes visible only the content area that matches the item. Delete, tap, touch and download
 * handling is done by separate listener objects, each given this adapter plus the item or the
 * position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavel.R;

import app.attachment.AttachmentViewerDialog;
import app.model.Media;
import app.util.AppUtils;
import app.util.ImageLoadTask;
import app.common.DialogUtil;

import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter {
    public final Context context;
    public AttachmentViewerDialog dataHelper;
    public ArrayList<Media> attachments = new ArrayList<>();
    /**
     * Both flags default to false. isTablet is only assigned from outside this class, and each
     * flag is checked on every bind.
     */
    public boolean fullScreen = false, isTablet = false;

    /**
     * Keeps the caller's list reference, so getItemCount and binding follow later changes to that
     * list once the adapter is notified.
     */
    public AttachmentAdapter(Context context, ArrayList<Media> attachments){
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. RecyclerView then only reuses
        // a holder for the same position, so state set by an earlier bind cannot carry over to a
        // different attachment.
        return position;
    }

    public void setFullScreen(boolean fullScreen){
        this.fullScreen = fullScreen;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = DialogUtil.inflate(parent, R.layout.attachment_layout, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) holder;
        final Media item = attachments.get(position);

        // Shown first and hidden again below for tablets, so its final visibility depends only on
        // isTablet.
        attachmentViewHolder.deleteButton.setVisibility(View.VISIBLE);
        if(fullScreen){
            // Full-screen mode stretches both the frame and the outer layout to fill their parent
            // in both directions.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            attachmentViewHolder.layoutFrame.setLayoutParams(layoutParams);
            attachmentViewHolder.topLayout.setLayoutParams(layoutParams);
        }

        if(isTablet){
            attachmentViewHolder.deleteButton.setVisibility(View.GONE);
        }
        // The listener captures position at bind time; it is not re-read when the list later
        // shifts.
        attachmentViewHolder.deleteButton.setOnClickListener(new DeleteAttachmentListener(this, item, position));

        attachmentViewHolder.layoutFrame.setOnClickListener(new DialogClickListener(this, position));


        // An item whose url is null or equal to "-" gets no content view, only the delete button
        // and the tap handler.
        if(item.url!=null && !"-".equals(item.url)){
            // A url ending in .pdf wins over fileType. An item typed Image with url "scan.pdf"
            // skips this branch and is shown as a PDF below.
            if(item.fileType.equals("Image") && !item.url.endsWith(".pdf")){
                attachmentViewHolder.attachmentImage.setVisibility(View.VISIBLE);
                if(fullScreen){
                    // CENTER leaves the bitmap unscaled in full screen. FIT_XY in the card
                    // stretches it to the view's bounds, ignoring aspect ratio.
                    attachmentViewHolder.attachmentImage.setScaleType(ImageView.ScaleType.CENTER);
                }
                else {
                    attachmentViewHolder.attachmentImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                // A new ImageLoadTask is started on every bind, with the url as its only argument.
                new ImageLoadTask(null, attachmentViewHolder.attachmentImage).execute(item.url);
            }
            else if(item.fileType.equalsIgnoreCase("PDF") || item.url.endsWith(".pdf")){
                attachmentViewHolder.downloadButton.setVisibility(View.VISIBLE);
                if(isTablet){
                    // On tablets the PDF view is sized to the display height in pixels; this needs
                    // context to be an Activity for the cast below.
                    int height = 0;
                    if(context != null){
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        height = metrics.heightPixels;
                    }
                    // Falls back to MATCH_PARENT when context is null or the metrics report no
                    // height.
                    if(height<=0){
                        height = FrameLayout.LayoutParams.MATCH_PARENT;
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                    // Margins in LayoutParams are raw pixels, so 60 here is not scaled by screen
                    // density.
                    layoutParams.topMargin = 60;
                    layoutParams.bottomMargin = 60;
                    attachmentViewHolder.pdfView.setLayoutParams(layoutParams);
                }
                attachmentViewHolder.pdfView.setVisibility(View.VISIBLE);
                String pdfUrl = item.url;
                // A url that contains the checked host fragment is used as it is. Any other url is
                // treated as relative and prefixed with AppUtils.userFileBaseUrl.
                if(!pdfUrl.contains("amazonaws")){
                    pdfUrl = String.format("%s%s", AppUtils.userFileBaseUrl, item.url);
                }
                Log.d("LH URL:", pdfUrl);
                // The PDF is not rendered locally. Its address is embedded as a query parameter of
                // an online viewer page, which needs JavaScript enabled before loadUrl.
                String url1 = String.format("https://docs.google.com/viewer?embedded=true&url=%s", pdfUrl);
                attachmentViewHolder.pdfView.getSettings().setSupportZoom(true);
                attachmentViewHolder.pdfView.getSettings().setJavaScriptEnabled(true);
                attachmentViewHolder.pdfView.loadUrl(url1);
                attachmentViewHolder.pdfView.setOnTouchListener(new DialogTouchListener(this, position));

                attachmentViewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, item));
            }
            else if(item.fileType.equalsIgnoreCase("ECG") || item.url.endsWith(".ecg")){
                attachmentViewHolder.ecgLayout.setVisibility(View.VISIBLE);

                if(fullScreen){
                    // White text in full screen and black otherwise; parseColor accepts these
                    // color names.
                    attachmentViewHolder.noSupportText.setTextColor(Color.parseColor("white"));
                }
                else {
                    attachmentViewHolder.noSupportText.setTextColor(Color.parseColor("black"));
                }
            }
        }
    }

    @Override public int getItemCount() {
        return attachments.size();
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public final ImageView attachmentImage;
        public final FrameLayout layoutFrame;
        public final LinearLayout topLayout;
        public final WebView pdfView;
        public final ImageButton deleteButton, downloadButton;
        public final TextView noSupportText;
        public final LinearLayout ecgLayout;

        public AttachmentViewHolder(View view) {
            super(view);
            attachmentImage = (ImageView) view.findViewById(R.id.attachment_image);
            layoutFrame = view.findViewById(R.id.attachment_layout);
            topLayout = view.findViewById(R.id.top_layout);
            pdfView = view.findViewById(R.id.pdfView);
            deleteButton = view.findViewById(R.id.delete_attachment);
            downloadButton = view.findViewById(R.id.downloadAttachment);
            noSupportText = view.findViewById(R.id.no_support_text);
            ecgLayout = view.findViewById(R.id.ecg_layout);
        }
    }
}
