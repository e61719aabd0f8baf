/*
 * Displays one feed item passed to the constructor: its title, description, organization, date, an
 * optional image and a category icon. onCreateView inflates the layout and titles the host "Read
 * Updates", using a secondary toolbar on tablets and the action bar on phones; on phones the
 * action bar is hidden instead when there is an image. It starts loading the image when imageUrl
 * is set, fills the text only when date is set, and picks the icon from category. Values live in
 * plain fields, so a fragment rebuilt through the no-argument constructor has null values and
 * category 0: the image area hides and no text, tap handler or icon is set.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.graphics.Color;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvavel.R;

import app.preview.ImageViewAttacher;
import app.common.DialogUtil;
import app.util.AppUtils;
import app.util.ImageLoadTask;

@SuppressLint("ValidFragment")
public class ReadCentreFeedFragment extends Fragment {
    public int category;
    public ImageView categoryIcon;
    public Context context;
    /**
     * Controls whether any text is shown; null skips the whole fill-in block in onCreateView.
     */
    public String date;
    public String description;
    public TextView descView;
    public TextView dateView;
    public ImageView imageView;
    public LinearLayout imageLayout;
    /**
     * A path appended to AppUtils.userFileBaseUrl; null hides the image area on both tablets and
     * phones.
     */
    public String imageUrl;
    public boolean isTablet;
    public View rootView;
    public String title;
    public TextView titleView;
    public TextView orgView;
    public String organization;

    @SuppressLint("ValidFragment")
    public ReadCentreFeedFragment(String title, String description, String organization, String imageUrl, String date, int category) {
        this.title = title;
        this.description = description;
        this.organization = organization;
        this.imageUrl = imageUrl;
        this.date = date;
        this.category = category;
    }

    @SuppressLint("ValidFragment")
    public ReadCentreFeedFragment() {
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_read_centre_feed, container, false);
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Held for loading the bold font below.
        this.context = getActivity();
        this.dateView = this.rootView.findViewById(R.id.txtShowdate);
        this.orgView = this.rootView.findViewById(R.id.txtShoworg);
        this.titleView = this.rootView.findViewById(R.id.txtShowTitle);
        this.descView = this.rootView.findViewById(R.id.txtShowDesc);
        this.imageView = this.rootView.findViewById(R.id.imgShowImage);
        this.categoryIcon = this.rootView.findViewById(R.id.imgfeedsCategory);
        this.imageLayout = (LinearLayout) this.rootView.findViewById(R.id.layoutImageview);
        if (this.isTablet) {
            // Looked up in the activity's layout, not the fragment's, so on tablets the host must
            // contain layoutSecondaryToolbar and txtPatientName or the calls below fail.
            LinearLayout secondaryLayout = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
            if (this.imageUrl == null) {
                this.imageLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.VISIBLE);
                TextView titleText = (TextView) getActivity().findViewById(R.id.txtPatientName);
                titleText.setTypeface(AppUtils.loadBoldFont(this.context));
                titleText.setText("Read Updates");
            } else {
                try {
                    // The image area is hidden first and shown only once the load has been
                    // started; if any step throws, it stays hidden and the error is only printed.
                    this.imageLayout.setVisibility(View.GONE);
                    secondaryLayout.setVisibility(View.VISIBLE);
                    TextView titleText2 = (TextView) getActivity().findViewById(R.id.txtPatientName);
                    titleText2.setTypeface(AppUtils.loadBoldFont(this.context));
                    titleText2.setText("Read Updates");
                    new ImageLoadTask(null, this.imageView).execute(AppUtils.userFileBaseUrl + this.imageUrl);
                    this.imageLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (this.imageUrl == null) {
            this.imageLayout.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Read Updates");
        } else {
            try {
                this.imageLayout.setVisibility(View.GONE);
                new ImageLoadTask(null, this.imageView).execute(AppUtils.userFileBaseUrl + this.imageUrl);
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                this.imageLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null date also leaves imageView without a tap handler, so the preview can't open even
        // when an image loaded.
        if (this.date != null) {
            this.descView.setText(this.description);
            this.titleView.setText(this.title);
            this.orgView.setText(this.organization);
            this.dateView.setText(this.date);
            this.imageView.setOnClickListener(new View.OnClickListener() { // from class: app.billing.ReadCentreFeedFragment.1
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    Dialog dialog = new Dialog(ReadCentreFeedFragment.this.getActivity());
                    ImageView imgDialog = (ImageView) DialogUtil.setupAndFindView(dialog, 1, R.layout.previewimage, R.id.imgViewPreview);
                    // Copies the drawable imageView currently holds, so the preview shows whatever
                    // has loaded so far and no second download starts.
                    imgDialog.setImageDrawable(ReadCentreFeedFragment.this.imageView.getDrawable());
                    // attaches itself to the preview image view
                    new ImageViewAttacher(imgDialog);
                    dialog.show();
                    // setLayout comes after show, so the preview fills the screen over a
                    // transparent background.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            });
        }
        // Categories 1 to 4 each pick an icon; 0 or any other value leaves the icon from the
        // layout.
        switch (this.category) {
            case 1:
                this.categoryIcon.setImageResource(R.drawable.ic_important);
                break;
            case 2:
                this.categoryIcon.setImageResource(R.drawable.ic_information);
                break;
            case 3:
                this.categoryIcon.setImageResource(R.drawable.ic_promotional);
                break;
            case 4:
                this.categoryIcon.setImageResource(R.drawable.ic_warning);
                break;
        }
        return this.rootView;
    }
}
