/*
 * Builds the date period dialog for one patient card and hands the choices to five Choose
 * listeners. onClick first records the card on the owner, because those listeners read
 * owner.insightType and owner.patientHolder when a period is tapped. It then builds
 * owner.infoDialog, shows the stored period as the one visible check mark, wires every row and the
 * close label, and shows the dialog.
 */
package app.collection.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvavel.R;

/**
 * Opens the date period dialog for the patient card at this position and checks the stored period.
 */
public class ShowDatePeriodDialogListener implements View.OnClickListener {
	public final DashboardAdapter owner;
	public final int position;
	public final DashboardAdapter.PatientViewHolder entry;

	public ShowDatePeriodDialogListener(DashboardAdapter owner, int position, DashboardAdapter.PatientViewHolder entry) {
		this.owner= owner;
		this.position = position;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		// The card's id field goes to owner.insightType, and the Choose listeners persist the new
		// mode under it, so both fields must be set before any row can be tapped.
		owner.insightType = this.owner.insights.get( position ).id;
		owner.patientHolder = this.entry;

		// Each click replaces owner.infoDialog, and the Choose and Close listeners dismiss
		// whatever dialog that field holds when they run.
		owner.infoDialog = new Dialog( owner.context );
		owner.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		owner.infoDialog.setContentView( R.layout.dialog_daily_insight_preference );
		// Tablets get a 500-pixel minimum content width; phones stretch the window to full width
		// and wrap its height.
		if( owner.isTablet )
		{
			final LinearLayout align = (LinearLayout)owner.infoDialog.findViewById(R.id.edit_value);
			align.setMinimumWidth(500);
		}
		else
		{
			owner.infoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		LinearLayout ll_prefToday = (LinearLayout)owner.infoDialog.findViewById( R.id.ll_prefToday );
		LinearLayout ll_prefYesterday = (LinearLayout)owner.infoDialog.findViewById( R.id.ll_prefYesterday );
		LinearLayout ll_prefThisWeek = (LinearLayout)owner.infoDialog.findViewById( R.id.ll_prefThisWeek );
		LinearLayout ll_prefThisMonth = (LinearLayout)owner.infoDialog.findViewById( R.id.thisMonth );
		LinearLayout ll_prefLast7Days = (LinearLayout)owner.infoDialog.findViewById( R.id.ll_prefLast7days );

		final ImageView imgToday = (ImageView)owner.infoDialog.findViewById( R.id.imgViewToday );
		final ImageView imgYesterday = (ImageView)owner.infoDialog.findViewById( R.id.imgViewYesterday );
		final ImageView imgThisWeek = (ImageView)owner.infoDialog.findViewById( R.id.imgViewThisWeek );
		final ImageView imgThisMonth = (ImageView)owner.infoDialog.findViewById( R.id.imgViewthisMonth );
		final ImageView imgLast7Days = (ImageView)owner.infoDialog.findViewById( R.id.imgViewLast7days );

		TextView tvClose = (TextView)owner.infoDialog.findViewById( R.id.tvClose );

		// The stored period is a string keyed by the card's insightId. A missing value or one that
		// parseInt rejects falls back to 0, Today.
		int preference = 0;
		try {
			if( owner.dbHelper.getInsightPreference( String.valueOf(owner.insights.get(position).insightId) ) != null )
				preference = Integer.parseInt( owner.dbHelper.getInsightPreference( String.valueOf(owner.insights.get(position).insightId) ) );
		}
		catch( Exception e ) {
			preference = 0;
			e.printStackTrace();
		}

		// Codes match the Choose listeners: 0 Today, 1 Yesterday, 2 Last 7 days, 3 This week, 4
		// This month. Any other code leaves every mark as the layout has it.
		switch( preference ) {
			case 0: imgToday.setVisibility(View.VISIBLE); imgYesterday.setVisibility(View.GONE); imgThisWeek.setVisibility(View.GONE); imgThisMonth.setVisibility(View.GONE); imgLast7Days.setVisibility(View.GONE); break;
			case 1: imgToday.setVisibility(View.GONE); imgYesterday.setVisibility( View.VISIBLE); imgThisWeek.setVisibility(View.GONE); imgThisMonth.setVisibility(View.GONE); imgLast7Days.setVisibility(View.GONE); break;
			case 2: imgToday.setVisibility(View.GONE); imgYesterday.setVisibility( View.GONE); imgThisWeek.setVisibility(View.GONE); imgThisMonth.setVisibility(View.GONE); imgLast7Days.setVisibility(View.VISIBLE); break;
			case 3: imgToday.setVisibility(View.GONE); imgYesterday.setVisibility( View.GONE); imgThisWeek.setVisibility(View.VISIBLE); imgThisMonth.setVisibility(View.GONE); imgLast7Days.setVisibility(View.GONE); break;
			case 4: imgToday.setVisibility(View.GONE); imgYesterday.setVisibility( View.GONE); imgThisWeek.setVisibility(View.GONE); imgThisMonth.setVisibility(View.VISIBLE); imgLast7Days.setVisibility(View.GONE); break;
			default: break;
		}

		// Every listener gets the same five image views, so each can hide the other marks and show
		// its own.
		ll_prefToday.setOnClickListener( new ChooseTodayListener(owner, imgToday, imgYesterday, imgThisWeek, imgThisMonth, imgLast7Days) );
		ll_prefYesterday.setOnClickListener( new ChooseYesterdayListener(owner, imgToday, imgYesterday, imgThisWeek, imgThisMonth, imgLast7Days) );
		ll_prefThisWeek.setOnClickListener( new ChooseThisWeekListener(owner, imgToday, imgYesterday, imgThisWeek, imgThisMonth, imgLast7Days) );
		ll_prefThisMonth.setOnClickListener( new ChooseThisMonthListener(owner, imgToday, imgYesterday, imgThisWeek, imgThisMonth, imgLast7Days) );
		ll_prefLast7Days.setOnClickListener( new ChooseLast7DaysListener(owner, imgToday, imgYesterday, imgThisWeek, imgThisMonth, imgLast7Days) );
		tvClose.setOnClickListener( new CloseDialogListener(owner) );

		owner.infoDialog.show();
	}
}
