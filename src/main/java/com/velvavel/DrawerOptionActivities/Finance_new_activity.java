/*
 * Loads finance figures for a selected date range and shows them as charts and expandable lists.
 * The figures cover billing, cash flow, online payments and doctor revenue. fetchBillingData
 * starts a chain of AsyncTasks in which each onPostExecute starts the next request: BillingTask,
 * then CashFlowTask, then OnlinePaymentTask, then RevenueTask. Each task parses its JSON into
 * shared list fields, and the draw and fill methods turn those lists into MPAndroidChart data and
 * inflated rows. fromDate, toDate, filterType and billFilter are shared by all requests, and
 * filterType 1 or 2 switches billing and cash flow to an hourly chart. The tab click handlers set
 * a group of flag fields that getActiveLayout reads to find the panel to hide.
 */
package com.velvavel.DrawerOptionActivities;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.velvavel.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.LineDataProvider;

import app.dialog.DatePickerFragment;
import app.analytics.AnalyticsHelper;
import app.database.DatabaseHelper;
import app.model.AppointmentItem;
import app.model.Badge;
import app.model.Ledger;
import app.model.NameValueItem;
import app.model.NamedValue;
import app.model.BillSummary;
import app.model.PairItem;
import app.model.BillGroup;
import app.model.TimeSlot;
import app.model.TitleValue;
import app.model.UserProfile;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeCalculator;
import app.util.NavigationMenu;

import app.ui.listeners.AmountDescendingComparator;
import app.ui.listeners.BillIdDescComparator;
import app.ui.listeners.ExpandCollapseClickListener;
import app.ui.listeners.FinanceChartFillLevel;
import app.ui.listeners.FinanceDismissListener;
import app.ui.listeners.FinanceDistributionPaymentListener;
import app.ui.listeners.FinanceExcelDownloadClick;
import app.ui.listeners.FinanceDownloadIconClickListener;
import app.ui.listeners.FinanceDownloadClickListener;
import app.ui.listeners.FinanceOrgWisePaymentListener;
import app.ui.listeners.FinancePdfDownloadClick;
import app.ui.listeners.FinancePeriodCustomClick;
import app.ui.listeners.FinancePeriodFirstClick;
import app.ui.listeners.FinancePeriodSecondClick;
import app.ui.listeners.FinancePeriodThirdClick;
import app.ui.listeners.FinanceBillDownloadClickListener;
import app.ui.listeners.FinanceBillDownloadIconClickListener;
import app.ui.listeners.FinanceReportFormat0Listener;
import app.ui.listeners.FinanceReportFormat1Listener;
import app.ui.listeners.FinanceServicePaymentListener;
import app.ui.listeners.FinanceTab4Listener;
import app.ui.listeners.FinanceTab5Listener;
import app.ui.listeners.FinanceTab6Listener;
import app.ui.listeners.FinanceToggleViewClickListener;
import app.ui.listeners.FinanceChartRListener;
import app.ui.listeners.DescendingAmountComparator;
import app.ui.listeners.FinanceChartSListener;
import app.ui.listeners.DescendingTotalComparator;
import app.ui.listeners.FinanceChartSelectListenerU;
import app.ui.listeners.AmountDescComparatorG;
import app.ui.listeners.FinanceChartSelectListenerA;
import app.ui.listeners.AmountDescComparatorI;
import app.ui.listeners.ToggleSectionClickListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Instant;
import org.joda.time.LocalDateTime;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class Finance_new_activity extends AppCompatActivity {
	/**
	 * Read once in onCreate for the currency symbol, the isDoctor flag and labName.
	 */
	public SharedPreferences prefs;
	public Context context;
	/**
	 * companyChart draws orgTotals (fillOrg), referralChart draws referralTotals, serviceChart
	 * draws serviceTotals and revenueChart draws revenueList. Each is refilled from scratch
	 * whenever its list is rebuilt.
	 */
	public PieChart companyChart, referralChart, serviceChart, revenueChart;
	public BarChart barChart;
	public ScrollView dayScroll, referralScroll, mainScroll, onlinePaymentScroll;
	public ScrollView companyScroll, serviceScroll, revenueScroll;
	public LinearLayout referralLayout, dayLayout, companyLayout, orgLayout, serviceLayout;
	public LinearLayout referralInflate, serviceInflate, companyInflate, distributionGraphLayout, referralGraphLayout, companyGraphLayout;
	public LinearLayout serviceGraphLayout, onlinePaymentGraphLayout;
	public LinearLayout billDataLayout, allGoneLayout;
	public LinearLayout onlinePaymentInflate, revenueLayout, onlinePaymentsLayout, navLayout;
	/**
	 * One entry per distinct trimmed billReferal name, with value summing billTotalAmount. The
	 * list is cleared in BillingTask.onPreExecute and sorted in place by fillReferral, and the
	 * referral marker indexes into it.
	 */
	public ArrayList<NameValueItem> referralTotals;
	public TextView internetErrorText;
	/**
	 * x holds an orgId and y holds the summed billTotalAmount for it. Display names come from
	 * sessionHelper.getOrgNameById each time a row or marker is drawn.
	 */
	public ArrayList<PairItem> orgTotals;
	public ArrayList<Object> placeholderList;
	/**
	 * totalAmount, collectedAmount and pendingAmount are reset and recomputed on every
	 * drawBillingChart call. fillReferral divides by totalAmount, so drawBillingChart must run
	 * first.
	 */
	public int totalAmount = 0;
	public int collectedAmount = 0;
	public int pendingAmount = 0;
	/**
	 * One entry per exact billService string, which is not trimmed, with value summing
	 * billTotalAmount.
	 */
	public ArrayList<NamedValue> serviceTotals;
	public TextView currencyAvdText, currencyTotalText, dueText;
	public LinearLayout downloadBillLayout;
	/**
	 * One BillGroup per calendar day of consecutive billing records. rank sums billTotalAmount,
	 * count sums billAdvance, and items holds one BillSummary row per record (first name, second
	 * total, third advance, fourth labBillId).
	 */
	public ArrayList<BillGroup> billingDays;
	/**
	 * Hourly totals for the bar chart, filled only by parseBillingListByHour (filterType 1 or 2).
	 * Its entries carry rank and count but no items.
	 */
	public ArrayList<BillGroup> billingHours;
	public ProgressDialog billingDialog;
	public LineChart cashFlowChart, onlinePaymentChart;
	/**
	 * cashFlowEntries holds one Ledger per calendar day: count sums payment amounts and entries
	 * holds one TimeSlot per payment. dailyCashFlowEntries holds one Ledger per distinct
	 * lastUpdateTime and is filled only when filterType is 1 or 2.
	 */
	public ArrayList<Ledger> cashFlowEntries, dailyCashFlowEntries;
	/**
	 * Each item stands for a run of consecutive payments on the same bill. phone holds the summed
	 * amount as a string, status holds the labBillId, and date holds the first payment's time.
	 * Both lists are replaced, not cleared, in OnlinePaymentTask.onPreExecute.
	 */
	public ArrayList<AppointmentItem> onlinePayments;
	public ArrayList<AppointmentItem> onlinePaymentsByDay;
	public TextView onlineTotalText, onlineCurrencyText;
	public ImageView downloadReportButton;
	public LinearLayout financeDataLayout;
	/**
	 * totalCashFlow is recomputed by drawCashFlowChart from the day ledgers. cashFlowSum is
	 * accumulated record by record while CashFlowTask parses, so both end at the same sum of
	 * amounts.
	 */
	public int totalCashFlow = 0;
	public int cashFlowSum = 0;
	/**
	 * True if device is tablet
	 */
	public boolean isTablet;
	/**
	 * The current chart tab. Each tab click handler sets its own flag to 1 and the others to 0,
	 * and getActiveLayout reads them. The billing handler also sets distributionFlag, so its panel
	 * resolves to distributionGraphLayout.
	 */
	public int billingMode = 1;
	public int reportFormat;
	public int distributionFlag = 1, companyFlag = 0, orgFlag = 0, referralFlag = 0, billingFlag = 1, cashFlowFlag = 0, revenueFlag = 0, onlinePaymentFlag = 0;
	public int doctorFlag = 1;
	public int referralDataFlag;
	public int unusedIndex;
	public Float cachedFloat;
	/**
	 * Written by drawBillingChart with the collected and pending values of the last bar it built.
	 */
	public float barValue, barValueAlt;
	public LinearLayout revenueInflate, revenueGraphLayout, chartCashLayout, cashFlowLayout, billingLayout;
	public ArrayList<TitleValue> revenueList;
	/**
	 * Each fill loop assigns the current entry's value here, so after a fill these hold the last
	 * list entry's amount, not a total.
	 */
	public float orgTotal, serviceTotal, revenueTotal;
	public RadioButton allBillRadio, dueRadio, paidRadio;
	/**
	 * Sent as billType by RevenueTask. The radio handlers set 0 for all bills, 1 for paid and 2
	 * for due before re-running that task.
	 */
	public int billFilter = 0;
	public ProgressDialog fetchDialog;
	public Toolbar toolbar;
	public ActionBarDrawerToggle drawerToggle;
	public DrawerLayout drawerLayout;
	public ImageView reportDownloadButton;
	public LinearLayout customSelectLayout, downloadLayout;
	/**
	 * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy; the two
	 * calls must stay paired.
	 */
	public AppUtils.NetworkReceiver connectivityReceiver;
	public TextView totalCurrencyText;
	public String currency;
	public AnalyticsHelper analytics;
	public UserProfile userProfile;
	/**
	 * Loaded from sessionHelper.getDeveloper(1). Its caption goes out as the token parameter in
	 * every request made here.
	 */
	public Badge userInfo;
	/**
	 * fromDate and toDate are date strings that each task converts with dateHelper before building
	 * its request. encodedFromDate and encodedToDate on the activity are set only by the report
	 * dialog methods; each task keeps its own fields of the same names.
	 */
	public String token, fromDate, toDate, encodedFromDate, encodedToDate;
	public String labName;
	public DateFormatter dateHelper;
	public DatabaseHelper sessionHelper;
	public HorizontalScrollView horizontalScroll;
	/**
	 * The device's default time zone ID, captured together with the encoded range when a report
	 * dialog opens.
	 */
	public String timeZoneId;
	/**
	 * A new dialog is built each time the calendar menu item is chosen.
	 */
	public Dialog preferenceDialog;
	/**
	 * The selected period, starting at 1 to match the DateRangeCalculator.getDateRange(1) range
	 * set in onCreate. Values 1 and 2 turn on the hourly parsing and chart paths, and the period
	 * dialog marks 1 to 6 and 9.
	 */
	public int filterType = 1;

	/**
	 * This is the marker for referralChart. entry.getXIndex() is used as an index into items, so items must
	 * be the same list, in the same order, that fillReferral built the entries from.
	 */
	public class ReferralMarkerView extends MarkerView {
		/**
		 * type shows the referral name and amount shows the formatted total for the touched slice.
		 */
		public TextView type, amount;
		public ArrayList<NameValueItem> items;


		public ReferralMarkerView(Context context, int layoutResource, ArrayList<NameValueItem> array) {
			super(context, layoutResource);
			type = (TextView) findViewById(R.id.txtType);
			amount = (TextView) findViewById(R.id.txtamt);
			items = array;
		}

		@Override
		public void refreshContent(Entry entry, Highlight highlight) {
			type.setText(items.get(entry.getXIndex()).name);
			// DecimalFormat uses only the last grouping interval of the pattern, so this groups
			// digits in threes. For example, 1234567 becomes 1,234,567, with the currency symbol
			// put in front.
			amount.setText(currency + "" + new DecimalFormat("##,##,##,###").format(items.get(entry.getXIndex()).value));
		}

		@Override
		public int getXOffset() {
			// this will center the marker-view horizontally
			return -(getWidth() / 2);
		}

		@Override
		public int getYOffset() {

			// this will cause the marker-view to be above the selected value
			return -getHeight();
		}
	}

	/**
	 * Marker for revenueChart. It indexes revenueList by the entry's x index, which matches
	 * because drawRevenueData builds the entries from that same sorted list. The amount is the raw
	 * entry value, with no grouping and no currency.
	 */
	public class RevenueMarkerView extends MarkerView {

		public TextView type, amount;
		public ArrayList<TitleValue> items;


		/**
		 * Constructor. Sets up the MarkerView with a custom layout resource.
		 *
		 * @param context
		 * @param layoutResource the layout resource to use for the MarkerView
		 */
		public RevenueMarkerView(Context context, int layoutResource, ArrayList<TitleValue> array) {
			super(context, layoutResource);
			type = (TextView) findViewById(R.id.txtType);
			amount = (TextView) findViewById(R.id.txtamt);
			items = array;
		}

		// callbacks everytime the MarkerView is redrawn, can be used to update the
		// content (user-interface)
		@Override
		public void refreshContent(Entry entry, Highlight highlight) {

			// An index outside the list throws here. The exception is only logged, so the marker
			// keeps its previous text.
			try {
				type.setText(items.get(entry.getXIndex()).title);
				amount.setText(String.valueOf(entry.getVal()));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}


		@Override
		public int getXOffset() {
			// this will center the marker-view horizontally
			return -(getWidth() / 2);
		}

		@Override
		public int getYOffset() {
			// this will cause the marker-view to be above the selected value
			return -getHeight();
		}

	}

	/**
	 * Marker for companyChart. The list passed in is not kept; refreshContent reads the activity's
	 * orgTotals field, which fillOrg has sorted in the same order it used for the entries.
	 */
	public class OrgMarkerView extends MarkerView {

		public TextView type, amount;

		public OrgMarkerView(Context context, int layoutResource, ArrayList<PairItem> items2) {
			super(context, layoutResource);
			type = (TextView) findViewById(R.id.txtType);
			amount = (TextView) findViewById(R.id.txtamt);
		}

		@Override
		public void refreshContent(Entry entry, Highlight highlight) {
			// Resolves the orgId stored in x to a display name through the database helper on
			// every redraw.
			type.setText(sessionHelper.getOrgNameById(String.valueOf(orgTotals.get(entry.getXIndex()).x)));
			amount.setText(String.valueOf(entry.getVal()));
		}

		@Override
		public int getXOffset() {
			// this will center the marker-view horizontally
			return -(getWidth() / 2);
		}

		@Override
		public int getYOffset() {

			// this will cause the marker-view to be above the selected value
			return -getHeight();
		}

	}

	/**
	 * Marker for serviceChart. It looks up serviceTotals by x index, which matches the order
	 * fillService built the entries in.
	 */
	public class ServiceMarkerView extends MarkerView {

		public TextView type, amount;
		public ArrayList<NamedValue> items;

		/**
		 * Constructor. Sets up the MarkerView with a custom layout resource.
		 *
		 * @param context
		 * @param layoutResource the layout resource to use for the MarkerView
		 */
		public ServiceMarkerView(Context context, int layoutResource, ArrayList<NamedValue> array) {
			super(context, layoutResource);
			type = (TextView) findViewById(R.id.txtType);
			amount = (TextView) findViewById(R.id.txtamt);
			items = array;
		}

		// callbacks everytime the MarkerView is redrawn, can be used to update the
		// content (user-interface)
		@Override
		public void refreshContent(Entry entry, Highlight highlight) {
			type.setText(items.get(entry.getXIndex()).name);
			amount.setText(String.valueOf(entry.getVal()));
		}

		@Override
		public int getXOffset() {
			return -(getWidth() / 2);
		}

		@Override
		public int getYOffset() {
			return -getHeight();
		}

	}

	/**
	 * Fetches billing details
	 */
	public class BillingTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set to the downloaded body, or to an empty string when the connection or read fails. It
		 * stays null only if an exception escapes before the assignment.
		 */
		public String responseBody;
		public JSONArray billList;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so every fetch starts from empty billing,
			// service, referral and org lists instead of appending to the last result.
			billingDays.clear();
			billingHours.clear();
			serviceTotals.clear();
			placeholderList.clear();
			referralTotals.clear();
			orgTotals.clear();
			try {
				// The spinner is dismissed in onPostExecute whatever the outcome. It is
				// cancelable, but cancelling only hides it and does not stop the task.
				billingDialog = new ProgressDialog(Finance_new_activity.this);
				billingDialog.setCancelable(true);
				billingDialog.setMessage("Fetching data...");
				billingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				billingDialog.setProgress(0);
				billingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public Void doInBackground(Void... params) {
			try {
				String encodedStartTime, encodedEndTime;
				// Both ends of the range go through dateHelper before they are placed in the query
				// string.
				encodedStartTime = dateHelper.toStartOfDayUtc(fromDate);

				encodedEndTime = dateHelper.toEndOfDayUtc(toDate);

				// The logged URL leaves out the token, while the URL actually requested carries it
				// as the first query parameter.
				Log.d("BILLING URL", AppUtils.billListUrl + "?fromDate=" + encodedStartTime + "&toDate=" + encodedEndTime);
				String url = AppUtils.billListUrl + "?token=" + userInfo.caption + "&fromDate=" + encodedStartTime + "&toDate=" + encodedEndTime;
				String line;
				StringBuilder sb = new StringBuilder();
				HttpsURLConnection urlConnection = null;
				InputStreamReader ir = null;
				try {
					URL requrl = new URL(url);
					urlConnection = (HttpsURLConnection) requrl.openConnection();
					// getInputStream throws for HTTP error statuses, and that lands in the catch
					// below, so a failed request looks like an empty body.
					ir = new InputStreamReader(urlConnection.getInputStream());
					char[] buffer = new char[1024];
					int read = 0;
					// Copies the body in chunks of up to 1024 chars until read returns -1 at end
					// of stream.
					while ((read = ir.read(buffer)) != -1) {
						sb.append(buffer, 0, read);
					}
					line = sb.toString();
				} catch (Exception e) {
					e.printStackTrace();
					line = "";
				} finally {
					// Runs on success and failure alike, so the reader and connection are released
					// even after an exception.
					ApiClient.closeQuietly(ir, urlConnection);
				}
				responseBody = line;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (billingDialog != null) {
				if (billingDialog.isShowing()) {
					billingDialog.dismiss();
				}
			}
			// The cash flow request starts before this response is parsed. Each fetchBillingData
			// call therefore runs the whole billing, cash flow, online payment and revenue chain
			// exactly once.
			CashFlowTask cashFlowTask = new CashFlowTask();
			cashFlowTask.execute();
			Log.e("TAG", "BILLING FINANCE RESULT");
			Log.e("TAG BILLING RESPONSE", String.valueOf(responseBody));
			try {
				// After a failed request the body is an empty string, not null. new JSONObject
				// then throws, the catch logs it, and the charts below are redrawn from the lists
				// cleared in onPreExecute.
				if (responseBody == null) {
					Toast.makeText(context, "Try again", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = new JSONObject(responseBody);
					billList = jsonObject.optJSONArray("billList");
					if (billList != null) {
						if (billList.length() > 0) {
							// All three totals are built from the same billList. The day grouping
							// that follows depends on the period: hour and day lists for
							// filterType 1 or 2, otherwise day lists only.
							parseOrgTotals(billList);
							parseReferralTotals(billList);
							parseServiceTotals(billList);
							if (filterType == 1 || filterType == 2) {
								parseBillingListByHour(billList);
							} else {
								parseBillingList(billList);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// drawBillingChart must come before fillReferral, because it computes the totalAmount
			// that fillReferral divides by.
			drawBillingChart();
			fillReferral();
			fillService();
			fillOrg();

		}

	}

	/**
	 * Parse billing data day wise
	 *
	 * @param billList JSONArray
	 */
	public void parseBillingList(JSONArray billList) {
		try {
			if (billList != null) {
				if (billList.length() != 0) {
					// The first record seeds the first day group. Each later record is compared
					// only with the record just before it, so grouping assumes the server returns
					// records in time order. For example, a list of day A, day B, day A gives
					// three groups.
					JSONObject jsonObject = billList.optJSONObject(0);
					BillGroup billSchedule = new BillGroup();
					jsonObject.optInt("docId");
					billSchedule.rank = jsonObject.optInt("billTotalAmount");
					billSchedule.count = jsonObject.optInt("billAdvance");
					BillSummary billDetails = new BillSummary();
					JSONObject jsonObject1 = jsonObject.optJSONObject("userDetailsId");
					billDetails.first = jsonObject1.optString("fullName");
					billDetails.third = jsonObject.optString("billAdvance");
					billDetails.second = jsonObject.optString("billTotalAmount");
					billDetails.fourth = jsonObject.optString("labBillId");
					ArrayList<BillSummary> items = new ArrayList<>();
					items.add(billDetails);
					billSchedule.items = items;
					// Joda parses billTime, and the result is re-formatted in the device's default
					// zone with a literal Z. The Instant built from that string therefore holds
					// local wall-clock time read as UTC, so the date-only comparison follows the
					// device's calendar day.
					Date date = new DateTime(jsonObject.optString("billTime")).toDate();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

					billSchedule.date = Instant.parse(formatter.format(date));
					billingDays.add(billSchedule);
					Instant previousDay, currentDay;
					previousDay = new Instant(formatter.format(date));
					JSONObject jsonObject2;
					// Starts at 1 because record 0 was consumed above.
					for (int i = 1; i < billList.length(); i++) {
						jsonObject2 = billList.getJSONObject(i);
						Date date2 = new DateTime(jsonObject2.optString("billTime")).toDate();
						SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
						currentDay = Instant.parse(formatter2.format(date2));

						// Only the date fields are compared. Two records at 09:00 and 23:30 on the
						// same local day merge into one group.
						if (DateTimeComparator.getDateOnlyInstance().compare(previousDay, currentDay) != 0) {
							billSchedule = new BillGroup();
							jsonObject2.optInt("docId");
							billSchedule.rank = jsonObject2.optInt("billTotalAmount");
							billSchedule.count = jsonObject2.optInt("billAdvance");
							billSchedule.date = Instant.parse(jsonObject2.optString("billTime"));
							billDetails = new BillSummary();
							jsonObject1 = jsonObject2.optJSONObject("userDetailsId");
							billDetails.first = jsonObject1.optString("fullName");
							billDetails.third = jsonObject2.optString("billAdvance");
							billDetails.second = jsonObject2.optString("billTotalAmount");
							billDetails.fourth = jsonObject2.optString("labBillId");
							items = new ArrayList<>();
							items.add(billDetails);
							billSchedule.items = items;
							billingDays.add(billSchedule);
						} else {
							// rank accumulates billTotalAmount and count accumulates billAdvance.
							// Each record also adds its own BillSummary row under the entry.
							billingDays.get(billingDays.size() - 1).rank = billingDays.get(billingDays.size() - 1).rank + jsonObject2.optInt("billTotalAmount");
							billingDays.get(billingDays.size() - 1).count = billingDays.get(billingDays.size() - 1).count + jsonObject2.optInt("billAdvance");

							billDetails = new BillSummary();
							jsonObject1 = jsonObject2.optJSONObject("userDetailsId");
							billDetails.first = jsonObject1.optString("fullName");
							billDetails.third = jsonObject2.optString("billAdvance");
							billDetails.second = jsonObject2.optString("billTotalAmount");
							billDetails.fourth = jsonObject2.optString("labBillId");


							billingDays.get(billingDays.size() - 1).items.add(billDetails);

						}
						// The reference day always moves to the record just processed, whether it
						// started a new group or merged into the last one.
						previousDay = Instant.parse(formatter2.format(date2));
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parse on-line payments; consecutive payments of the same bill are summed up
	 */
	public void parseOnlinePayments(JSONArray onlinePaymentList) {
		try {
			// Assumes a non-empty list; the caller only calls this when billList has at least one
			// record. A missing billId or userDetailsId object causes a NullPointerException that
			// the catch logs, and the parse stops there.
			JSONObject jsonObject = onlinePaymentList.optJSONObject(0);
			JSONObject billId = jsonObject.optJSONObject("billId");
			JSONObject userDetails = billId.optJSONObject("userDetailsId");

			AppointmentItem appointment = new AppointmentItem();
			appointment.name = userDetails.optString("fullName");
			userDetails.optString("sex");
			userDetails.optInt("id");
			appointment.phone = jsonObject.optString("amount");
			jsonObject.optString("paymentType");
			Date date = new DateTime(jsonObject.getString("lastUpdateTime")).toDate();
			// The timestamp is formatted in the zone returned for the ID IST, with a literal Z,
			// before being read back as an Instant.
			TimeZone timeZone = TimeZone.getTimeZone("IST");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			formatter.setTimeZone(timeZone);
			appointment.date = Instant.parse(formatter.format(date));
			billId.optInt("Id");
			appointment.status = billId.optInt("labBillId");
			// Tracks the bill of the previous record. Only adjacent records with the same
			// labBillId are merged, so bill 7, bill 9, bill 7 gives three items.
			int lastBillId = billId.optInt("labBillId");
			onlinePayments.add(appointment);
			for (int i = 1; i < onlinePaymentList.length(); i++) {
				jsonObject = onlinePaymentList.optJSONObject(i);
				billId = jsonObject.optJSONObject("billId");
				userDetails = billId.optJSONObject("userDetailsId");
				if (lastBillId != billId.optInt("labBillId")) {
					AppointmentItem appointment2 = new AppointmentItem();
					appointment2.name = userDetails.optString("fullName");
					userDetails.optString("sex");
					userDetails.optInt("id");
					appointment2.phone = jsonObject.optString("amount");
					jsonObject.optString("paymentType");
					appointment2.status = billId.optInt("labBillId");
					Date date2 = new DateTime(jsonObject.getString("lastUpdateTime")).toDate();
					TimeZone timeZone2 = TimeZone.getTimeZone("IST");
					SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					formatter2.setTimeZone(timeZone2);
					appointment2.date = Instant.parse(formatter2.format(date2));
					billId.optInt("Id");
					onlinePayments.add(appointment2);
				} else {
					// Adds the amounts as floats and stores the result back as a string, for
					// example "500" and "250.5" give "750.5". A missing or non-numeric amount
					// makes parseFloat throw, and the catch abandons the remaining records.
					onlinePayments.get(onlinePayments.size() - 1).phone = String.valueOf(Float.parseFloat(onlinePayments.get(onlinePayments.size() - 1).phone) + Float.parseFloat(jsonObject.optString("amount")));
				}
				// Updated after each record, so the next record is compared with this one's bill.
				lastBillId = billId.optInt("labBillId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fill on-line payment details day wise
	 */
	public void parseOnlinePaymentsByDay(JSONArray onlinePaymentList) {
		// Same walk as parseOnlinePayments, but keyed on the device's local calendar day instead
		// of the bill. Each day's item keeps the name and bill ID of its first payment and sums
		// every amount for that day.
		try {
			JSONObject jsonObject;
			JSONObject billId;
			JSONObject userDetails;
			AppointmentItem appointment;
			AppointmentItem appointment2;
			Instant previousDay, currentDay;
			// The first record is read without a size check; the caller guarantees the list is
			// non-empty.
			jsonObject = onlinePaymentList.optJSONObject(0);
			billId = jsonObject.optJSONObject("billId");
			userDetails = billId.optJSONObject("userDetailsId");

			appointment = new AppointmentItem();
			appointment.name = userDetails.optString("fullName");
			userDetails.optString("sex");
			userDetails.optInt("id");
			appointment.phone = jsonObject.optString("amount");
			jsonObject.optString("paymentType");
			Date date = new DateTime(jsonObject.getString("lastUpdateTime")).toDate();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

			appointment.date = Instant.parse(formatter.format(date));
			previousDay = new Instant(formatter.format(date));
			appointment.status = billId.optInt("labBillId");
			billId.optInt("Id");

			onlinePaymentsByDay.add(appointment);
			for (int i = 1; i < onlinePaymentList.length(); i++) {
				jsonObject = onlinePaymentList.optJSONObject(i);
				billId = jsonObject.optJSONObject("billId");
				userDetails = billId.optJSONObject("userDetailsId");


				Date date2 = new DateTime(jsonObject.getString("lastUpdateTime")).toDate();
				SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				currentDay = Instant.parse(formatter2.format(date2));
				// A new day item is opened whenever the date part differs from the previous
				// record's date part.
				if (DateTimeComparator.getDateOnlyInstance().compare(previousDay, currentDay) != 0) {
					appointment2 = new AppointmentItem();
					appointment2.name = userDetails.optString("fullName");
					userDetails.optString("sex");
					userDetails.optInt("id");
					appointment2.phone = jsonObject.optString("amount");
					jsonObject.optString("paymentType");
					appointment2.date = Instant.parse(formatter2.format(date2));
					jsonObject.optInt("Id");
					appointment2.status = billId.optInt("labBillId");
					onlinePaymentsByDay.add(appointment2);
				} else {
					// Same float-and-string summing as in parseOnlinePayments, for example "100"
					// and "40" on one day give "140.0".
					onlinePaymentsByDay.get(onlinePaymentsByDay.size() - 1).phone = String.valueOf(Float.parseFloat(onlinePaymentsByDay.get(onlinePaymentsByDay.size() - 1).phone) + Float.parseFloat(jsonObject.optString("amount")));
				}
				previousDay = Instant.parse(formatter2.format(date2));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches cash flow details and fill
	 */
	public class CashFlowTask extends AsyncTask {
		/**
		 * Stays null only if an exception escapes before the assignment; a failed download stores
		 * an empty string.
		 */
		public String response;
		/**
		 * These shadow the activity fields of the same names, so this task never changes the range
		 * the report dialogs use.
		 */
		public String encodedFromDate, encodedToDate;

		@Override
		public Object doInBackground(Object[] params) {
			// Computed on the background thread from the activity's current fromDate and toDate. A
			// date change while the chain runs is picked up by whichever task reads the dates
			// next.
			encodedFromDate = dateHelper.toStartOfDayUtc(fromDate);

			encodedToDate = dateHelper.toEndOfDayUtc(toDate);

			try {
				String cashFlowUrl = AppUtils.cashFlowDataUrl + "?token=" + userInfo.caption + "&fromDate=" + encodedFromDate + "&toDate=" + encodedToDate;

				String line;
				StringBuilder sb = new StringBuilder();
				HttpsURLConnection urlConnection = null;
				InputStreamReader ir = null;
				try {
					URL requrl = new URL(cashFlowUrl);
					urlConnection = (HttpsURLConnection) requrl.openConnection();
					ir = new InputStreamReader(urlConnection.getInputStream());
					char[] buffer = new char[1024];
					int read = 0;
					while ((read = ir.read(buffer)) != -1) {
						sb.append(buffer, 0, read);
					}
					line = sb.toString();
				} catch (Exception e) {
					e.printStackTrace();
					line = "";
				} finally {
					ApiClient.closeQuietly(ir, urlConnection);
				}
				response = line;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			// Cleared here rather than before the request, so the lists are empty only between
			// this point and the parse below.
			cashFlowEntries.clear();
			dailyCashFlowEntries.clear();
			// Starts the next link of the chain before parsing, just as BillingTask does.
			new OnlinePaymentTask().execute();

			try {
				// With an empty body, new JSONObject throws. getJSONArray also throws when
				// billList is absent. Either way the catch logs it and drawCashFlowChart still
				// runs, on the lists cleared above.
				if (response == null) {
					Toast.makeText(context, "No cash flow data found.", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray billList = jsonObject.getJSONArray("billList");
					// Period 1 or 2 fills both the daily ledgers and the per-timestamp ledgers
					// used by the hourly line; any other period fills only the daily ledgers.
					if ((filterType == 1) || (filterType == 2)) {
						if (billList != null) {
							if (billList.length() != 0) {
								JSONObject jsonObject2;
								jsonObject2 = billList.optJSONObject(0);
								Ledger ledgerEntry = new Ledger();
								JSONObject billId;
								JSONObject userDetails;
								jsonObject2.optInt("id");
								// A ledger's count is the payment amount. Its TimeSlot rows hold
								// the bill ID in start, the patient name in label and the bill's
								// billAdvance in end.
								ledgerEntry.count = jsonObject2.optInt("amount");
								ledgerEntry.moduleRef = Instant.parse(jsonObject2.optString("lastUpdateTime"));

								TimeSlot entry = new TimeSlot();
								billId = jsonObject2.optJSONObject("billId");
								entry.start = billId.optInt("labBillId");
								userDetails = billId.optJSONObject("userDetailsId");
								entry.label = userDetails.optString("fullName");
								entry.end = billId.optInt("billAdvance");
								ArrayList<TimeSlot> entries1 = new ArrayList<>();
								entries1.add(entry);
								ledgerEntry.entries = entries1;

								cashFlowEntries.add(ledgerEntry);
								// cashFlowSum is seeded with the first amount and grows with every
								// later record in either branch.
								cashFlowSum = jsonObject2.optInt("amount");
								Date date = new DateTime(jsonObject2.optString("lastUpdateTime")).toDate();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
								ledgerEntry.moduleRef = Instant.parse(formatter.format(date));
								Instant lastDay = new Instant(formatter.format(date));
								// Kept as the raw timestamp; the full comparison below uses it
								// without the device-zone reformatting used for days.
								Instant lastHour = new Instant(jsonObject2.optString("lastUpdateTime"));
								Ledger firstHourEntry = new Ledger();
								firstHourEntry.count = jsonObject2.optInt("amount");
								firstHourEntry.moduleRef = Instant.parse(jsonObject2.optString("lastUpdateTime"));
								dailyCashFlowEntries.add(firstHourEntry);

								// The day check and the timestamp check below run independently
								// for each record, so one record can start a new day and join the
								// previous timestamp point at once.
								for (int i = 1; i < billList.length(); i++) {
									jsonObject2 = billList.optJSONObject(i);

									Date date2 = new DateTime(jsonObject2.optString("lastUpdateTime")).toDate();
									SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

									// Same date-only grouping as parseBillingList. Records on the
									// same local day add to the last ledger's count and append
									// their own TimeSlot row.
									if (DateTimeComparator.getDateOnlyInstance().compare(lastDay, Instant.parse(formatter2.format(date2))) != 0) {
										ledgerEntry = new Ledger();
										jsonObject2.optInt("id");
										ledgerEntry.count = jsonObject2.optInt("amount");

										ledgerEntry.moduleRef = Instant.parse(jsonObject2.optString("lastUpdateTime"));
										entry = new TimeSlot();
										billId = jsonObject2.optJSONObject("billId");
										entry.start = billId.optInt("labBillId");
										userDetails = billId.optJSONObject("userDetailsId");
										entry.label = userDetails.optString("fullName");
										entry.end = billId.optInt("billAdvance");
										ArrayList<TimeSlot> entries2 = new ArrayList<>();
										entries2.add(entry);
										ledgerEntry.entries = entries2;

										cashFlowSum = cashFlowSum + jsonObject2.optInt("amount");
										cashFlowEntries.add(ledgerEntry);
									} else {
										cashFlowEntries.get(cashFlowEntries.size() - 1).count = cashFlowEntries.get(cashFlowEntries.size() - 1).count + jsonObject2.optInt("amount");

										cashFlowSum = cashFlowSum + jsonObject2.optInt("amount");

										TimeSlot entry1 = new TimeSlot();
										JSONObject billId1 = jsonObject2.optJSONObject("billId");
										entry1.start = billId1.optInt("labBillId");
										JSONObject userDetails1 = billId1.optJSONObject("userDetailsId");
										entry1.label = userDetails1.optString("fullName");
										entry1.end = billId1.optInt("billAdvance");
										cashFlowEntries.get(cashFlowEntries.size() - 1).entries.add(entry1);
									}

									/**
									 * Keeps a separate hour wise ledger for the hourly chart
									 * (filter type is "today" or "yesterday")
									 */
									if (DateTimeComparator.getInstance().compare(lastHour, Instant.parse(jsonObject2.optString("lastUpdateTime"))) != 0) {
										// The full comparison reaches milliseconds, so this point
										// merges only records whose lastUpdateTime strings denote
										// exactly the same instant.
										Ledger ledgerEntry2 = new Ledger();
										jsonObject2.optInt("id");
										ledgerEntry2.count = jsonObject2.optInt("amount");
										ledgerEntry2.moduleRef = Instant.parse(jsonObject2.optString("lastUpdateTime"));
										dailyCashFlowEntries.add(ledgerEntry2);
									} else {
										// Two payments of 200 and 150 at the identical instant
										// give one point of 350.
										dailyCashFlowEntries.get(dailyCashFlowEntries.size() - 1).count = dailyCashFlowEntries.get(dailyCashFlowEntries.size() - 1).count + jsonObject2.optInt("amount");
									}
									// Both reference values move to the current record after each
									// pass.
									lastHour = Instant.parse(jsonObject2.optString("lastUpdateTime"));

									lastDay = Instant.parse(formatter2.format(date2));
								}
							}

						}
					} else {
						// Periods other than 1 and 2 use the same day grouping without the
						// per-timestamp list, so drawCashFlowChart falls back to one point per
						// day.
						if (billList != null) {
							if (billList.length() != 0) {
								JSONObject jsonObject3;
								jsonObject3 = billList.optJSONObject(0);
								Ledger ledgerEntry3 = new Ledger();
								JSONObject billId;
								JSONObject userDetails;
								jsonObject3.optInt("id");
								ledgerEntry3.count = jsonObject3.optInt("amount");
								Date date = new DateTime(jsonObject3.optString("lastUpdateTime")).toDate();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
								ledgerEntry3.moduleRef = Instant.parse(formatter.format(date));

								TimeSlot entry = new TimeSlot();
								billId = jsonObject3.optJSONObject("billId");
								entry.start = billId.optInt("labBillId");
								userDetails = billId.optJSONObject("userDetailsId");
								entry.label = userDetails.optString("fullName");
								entry.end = billId.optInt("billAdvance");
								ArrayList<TimeSlot> entries2 = new ArrayList<>();
								entries2.add(entry);
								ledgerEntry3.entries = entries2;

								cashFlowEntries.add(ledgerEntry3);
								Instant lastDay = new Instant(formatter.format(date));
								cashFlowSum = jsonObject3.optInt("amount");

								// Same loop as the hourly branch minus the second ledger list, so
								// the day totals and cashFlowSum are built the same way.
								for (int i = 1; i < billList.length(); i++) {
									jsonObject3 = billList.optJSONObject(i);

									Date date2 = new DateTime(jsonObject3.optString("lastUpdateTime")).toDate();
									SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

									if (DateTimeComparator.getDateOnlyInstance().compare(lastDay, Instant.parse(formatter2.format(date2))) != 0) {
										ledgerEntry3 = new Ledger();
										jsonObject3.optInt("id");
										ledgerEntry3.count = jsonObject3.optInt("amount");

										ledgerEntry3.moduleRef = Instant.parse(jsonObject3.optString("lastUpdateTime"));
										entry = new TimeSlot();
										billId = jsonObject3.optJSONObject("billId");
										entry.start = billId.optInt("labBillId");
										userDetails = billId.optJSONObject("userDetailsId");
										entry.label = userDetails.optString("fullName");
										entry.end = billId.optInt("billAdvance");
										ArrayList<TimeSlot> entries3 = new ArrayList<>();
										entries3.add(entry);
										ledgerEntry3.entries = entries3;

										cashFlowSum = cashFlowSum + jsonObject3.optInt("amount");
										cashFlowEntries.add(ledgerEntry3);
									} else {
										cashFlowEntries.get(cashFlowEntries.size() - 1).count = cashFlowEntries.get(cashFlowEntries.size() - 1).count + jsonObject3.optInt("amount");

										cashFlowSum = cashFlowSum + jsonObject3.optInt("amount");

										TimeSlot entry1 = new TimeSlot();
										JSONObject billId1 = jsonObject3.optJSONObject("billId");
										entry1.start = billId1.optInt("labBillId");
										JSONObject userDetails1 = billId1.optJSONObject("userDetailsId");
										entry1.label = userDetails1.optString("fullName");
										entry1.end = billId1.optInt("billAdvance");
										cashFlowEntries.get(cashFlowEntries.size() - 1).entries.add(entry1);

									}

									lastDay = Instant.parse(formatter2.format(date2));
								}
							}

						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			drawCashFlowChart();
		}
	}

	/**
	 * Fetches online payment details
	 */
	public class OnlinePaymentTask extends AsyncTask {
		/**
		 * Holds whatever ApiClient.request returned; null and empty are both treated as failure in
		 * onPostExecute.
		 */
		public String response;
		public String encodedFromDate, encodedToDate;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// New lists each run, so the chart and list drawn for this response never include
			// payments from an earlier fetch.
			onlinePayments = new ArrayList<>();
			onlinePaymentsByDay = new ArrayList<>();
		}

		@Override
		public Object doInBackground(Object[] params) {
			encodedFromDate = dateHelper.toStartOfDayUtc(fromDate);
			encodedToDate = dateHelper.toEndOfDayUtc(toDate);
			try {
				// Unlike the billing and cash flow GET requests, this one sends the range and
				// token as parameters through ApiClient.request.
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("fromTime", encodedFromDate);
				postDataParams.put("toTime", encodedToDate);
				postDataParams.put("token", userInfo.caption);

				ApiClient service = new ApiClient();
				response = service.request(AppUtils.onlinePaymentDetailsUrl, postDataParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			try {
				// The revenue request starts first in every outcome, even when this response turns
				// out to be unusable. The argument 0 marks the chain path; the radio handlers pass
				// 1.
				RevenueTask revenueTask = new RevenueTask(0);
				revenueTask.execute();
				Log.e("Online Payment", String.valueOf(response));
				if (response == null || response.equals("")) {
					Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.optInt("code");
					// Success means a code of 200 inside the JSON body; the HTTP status is not
					// checked here.
					if (code == 200) {
						JSONArray billList = jsonObject.optJSONArray("billList");

						if (billList != null) {
							if (billList.length() > 0) {
								parseOnlinePayments(billList);
								parseOnlinePaymentsByDay(billList);
							}
						}

					} else {
						Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on the empty lists too, so a failed fetch clears the online payment list
				// and chart.
				drawOnlinePaymentChart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * fetches doctor revenue details
	 */
	public class RevenueTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Null or empty means the request failed. In that case onPostExecute clears revenueList
		 * but leaves the chart and rows as they were.
		 */
		public String response;
		public String encodedFromDate, encodedToDate;

		public RevenueTask(int requestType) {
		}

		@Override
		public Void doInBackground(Void... params) {
			encodedFromDate = dateHelper.toStartOfDayUtc(fromDate);

			encodedToDate = dateHelper.toEndOfDayUtc(toDate);

			try {
				HashMap<String, String> postDataParams = new HashMap<>();
				postDataParams.put("fromDate", encodedFromDate);
				postDataParams.put("toDate", encodedToDate);
				postDataParams.put("token", userInfo.caption);
				// The current radio selection goes out with every revenue request, including the
				// one the chain starts.
				postDataParams.put("billType", String.valueOf(billFilter));
				ApiClient service = new ApiClient();
				response = service.request(AppUtils.revenueReportsUrl, postDataParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the spinner opened by a radio handler. On the chain path no fetchDialog is
			// normally showing, so this does nothing.
			if (fetchDialog != null) {
				if (fetchDialog.isShowing()) {
					fetchDialog.dismiss();
				}
			}
			// Cleared only after the response arrives, so the revenue rows on screen still show
			// the old data while a request is in flight.
			revenueList.clear();
			Log.e("TAG", "REVENUE FINANCE RESULT");
			Log.e("TAG REVENUE RESPONSE", String.valueOf(response));
			// drawRevenueData runs only for a non-empty body, even if its JSON fails to parse, so
			// a parse error redraws from the emptied list.
			if (response != null && !response.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray entries;
					JSONObject jsonObject2;
					entries = jsonObject.optJSONArray("doctorRevenueList");
					if (entries != null) {
						if (entries.length() > 0) {
							for (int i = 0; i < entries.length(); i++) {
								jsonObject2 = entries.optJSONObject(i);
								TitleValue item = new TitleValue();
								jsonObject2.optInt("gross");
								jsonObject2.optInt("docId");
								jsonObject2.optInt("discount");
								// The doctor name is trimmed and doctorAmt is read as an int; a
								// record with no doctorAmt counts as 0.
								item.title = jsonObject2.optString("docName").trim();

								item.value = jsonObject2.optInt("doctorAmt");

								jsonObject2.optInt("net");
								revenueList.add(item);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				drawRevenueData();
			}

		}

	}

	/**
	 * Parse billing data day wise and hour wise
	 *
	 * @param billList JSONArray
	 */
	public void parseBillingListByHour(JSONArray billList) {
		// Any exception, such as a record with no userDetailsId, is logged and stops the parse,
		// leaving both lists holding the records read so far.
		try {
			if (billList != null && billList.length() != 0) {
				// The first record seeds both billingDays (with its BillSummary row) and
				// billingHours. Later records are merged into each list independently, against
				// that list's own key.
				JSONObject jsonObject = billList.optJSONObject(0);
				// The first day group gets the first record's BillSummary row, the same way
				// parseBillingList seeds it.
				BillGroup billSchedule = new BillGroup();
				jsonObject.optInt("docId");
				billSchedule.rank = jsonObject.optInt("billTotalAmount");
				billSchedule.count = jsonObject.optInt("billAdvance");
				BillSummary billDetails = new BillSummary();
				JSONObject jsonObject1 = jsonObject.optJSONObject("userDetailsId");
				billDetails.first = jsonObject1.optString("fullName");
				billDetails.third = jsonObject.optString("billAdvance");
				billDetails.second = jsonObject.optString("billTotalAmount");
				billDetails.fourth = jsonObject.optString("labBillId");
				ArrayList<BillSummary> items = new ArrayList<>();
				items.add(billDetails);
				billSchedule.items = items;


				// Same device-zone reformatting as parseBillingList, so day groups follow the
				// local calendar day.
				Date date = new DateTime(jsonObject.optString("billTime")).toDate();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

				billSchedule.date = Instant.parse(formatter.format(date));

				new LocalDateTime(date);

				Instant lastDay = new Instant(formatter.format(date));

				billingDays.add(billSchedule);

				/**
				 * Saves each server billing entry into <code>billingHours</code>
				 */
				BillGroup billSchedule2 = new BillGroup();
				// The first hour entry copies the same two totals as the first day group but keeps
				// no rows.
				jsonObject.optInt("docId");
				billSchedule2.rank = jsonObject.optInt("billTotalAmount");
				billSchedule2.count = jsonObject.optInt("billAdvance");
				Date date1 = new DateTime(jsonObject.optString("billTime")).toDate();
				billSchedule2.date = Instant.parse(formatter.format(date1));
				new LocalDateTime(date1);
				billingHours.add(billSchedule2);

				// The hourly reference is the raw billTime, compared at full precision below.
				Instant lastHour = new Instant(jsonObject.optString("billTime"));
				JSONObject jsonObject2;

				// Each record is checked against the hourly list first and then against the daily
				// list, and both references move to this record at the end.
				for (int i = 1; i < billList.length(); i++) {
					JSONObject selected = billList.optJSONObject(i);

					/**
					 * Compare last hour with new hour (stores in "billingHours")
					 */
					if (DateTimeComparator.getInstance().compare(lastHour, Instant.parse(selected.optString("billTime"))) != 0) {
						// Hour entries carry totals only, with no BillSummary rows. Any record whose
						// time differs from the previous one by c_2.m starts a new hour entry.
						billSchedule = new BillGroup();
						// For example, records at 10:00:00, 10:00:00 and 10:05:00 give two hour
						// entries, the first with the totals of two records.
						selected.optInt("docId");
						billSchedule.rank = selected.optInt("billTotalAmount");
						billSchedule.count = selected.optInt("billAdvance");
						billSchedule.date = Instant.parse(selected.optString("billTime"));
						billingHours.add(billSchedule);

					} else {
						// billingHours was seeded above, so this check holds once the loop is
						// running.
						if (billingHours.size() > 0) {
							billingHours.get(billingHours.size() - 1).rank = billingHours.get(billingHours.size() - 1).rank + selected.optInt("billTotalAmount");
							billingHours.get(billingHours.size() - 1).count = billingHours.get(billingHours.size() - 1).count + selected.optInt("billAdvance");
						}
					}

					/**
					 * Store line data day wise (store in "billingDays")
					 */
					jsonObject2 = billList.optJSONObject(i);

					Date date2 = new DateTime(jsonObject2.optString("billTime")).toDate();
					SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					// The day branch matches parseBillingList's loop, adding rows and totals to
					// the last day group.
					if (DateTimeComparator.getDateOnlyInstance().compare(lastDay, Instant.parse(formatter2.format(date2))) != 0) {
						billSchedule = new BillGroup();
						jsonObject2.optInt("docId");
						billSchedule.rank = jsonObject2.optInt("billTotalAmount");
						billSchedule.count = jsonObject2.optInt("billAdvance");
						billSchedule.date = Instant.parse(jsonObject2.optString("billTime"));
						billDetails = new BillSummary();
						jsonObject1 = jsonObject2.optJSONObject("userDetailsId");
						billDetails.first = jsonObject1.optString("fullName");
						billDetails.third = jsonObject2.optString("billAdvance");
						billDetails.second = jsonObject2.optString("billTotalAmount");
						billDetails.fourth = jsonObject2.optString("labBillId");
						items = new ArrayList<>();
						items.add(billDetails);
						billSchedule.items = items;
						billingDays.add(billSchedule);
					} else {
						// billingDays was seeded above, so this merge always has a group to add
						// to.
						if (billingDays.size() > 0) {
							billingDays.get(billingDays.size() - 1).rank = billingDays.get(billingDays.size() - 1).rank + jsonObject2.optInt("billTotalAmount");
							billingDays.get(billingDays.size() - 1).count = billingDays.get(billingDays.size() - 1).count + jsonObject2.optInt("billAdvance");

							billDetails = new BillSummary();
							jsonObject1 = jsonObject2.optJSONObject("userDetailsId");
							billDetails.first = jsonObject1.optString("fullName");
							billDetails.third = jsonObject2.optString("billAdvance");
							billDetails.second = jsonObject2.optString("billTotalAmount");
							billDetails.fourth = jsonObject2.optString("labBillId");


							billingDays.get(billingDays.size() - 1).items.add(billDetails);

						}
					}
					// Stores the reformatted day, keeping the next comparison on the local
					// calendar day.
					lastDay = Instant.parse(formatter2.format(date2));
					lastHour = Instant.parse(selected.optString("billTime"));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get organization wise details
	 *
	 * @param orgList JSONArray
	 */
	public void parseOrgTotals(JSONArray orgList) {
		// Any exception is logged and ends the loop, so orgTotals keeps the totals of the records
		// read so far.
		try {
			Log.i("Test_org_array", " " + orgList);
			for (int ind = 0; ind < orgList.length(); ind++) {
				JSONObject jsonObject = orgList.optJSONObject(ind);
				// Sends one analytics event per billing record. getInt throws when billTotalAmount
				// or billAdvance is missing, which stops both logging and totalling.
				analytics.logBill(labName, jsonObject.getInt("billTotalAmount"), 0, jsonObject.getInt("billAdvance"));
				int orgId = jsonObject.optInt("orgId");
				boolean flag = true;
				// A linear search over the totals read so far. For example, records (org 3, 100),
				// (org 5, 50), (org 3, 20) give [(3, 120), (5, 50)] in first-seen order.
				for (int i = 0; i < orgTotals.size(); i++) {
					if (!orgTotals.isEmpty()) {
						if (orgTotals.get(i).x == orgId) {
							orgTotals.get(i).y = orgTotals.get(i).y + jsonObject.optInt("billTotalAmount");
							flag = false;
						}
					}
				}
				// No existing entry had this orgId, so a new one starts with this record's amount.
				if (flag == true) {
					PairItem orgDetails = new PairItem();
					orgDetails.x = jsonObject.optInt("orgId");
					orgDetails.y = jsonObject.optInt("billTotalAmount");
					orgTotals.add(orgDetails);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get referral wise details
	 *
	 * @param referralList JSONArray
	 */
	public void parseReferralTotals(JSONArray referralList) {
		try {
			for (int i = 0; i < referralList.length(); i++) {
				JSONObject jsonObject = referralList.optJSONObject(i);
				// Trimmed before matching, so "Clinic" and "Clinic " share one bucket. The equals
				// match is case-sensitive.
				String referralName = jsonObject.optString("billReferal").trim();
				boolean flag = true;
				for (int j = 0; j < referralTotals.size(); j++) {
					if (!referralTotals.isEmpty()) {
						// The name is compared with equals, so two spellings that differ only in
						// letter case become two entries.
						if (referralTotals.get(j).name.equals(referralName)) {
							referralTotals.get(j).value = referralTotals.get(j).value + jsonObject.optInt("billTotalAmount");
							flag = false;
						}
					}
				}
				// The stored name is trimmed again here, so it matches the key used for later
				// lookups.
				if (flag == true) {
					NameValueItem referralDetails = new NameValueItem();
					referralDetails.name = jsonObject.optString("billReferal").trim();
					referralDetails.value = jsonObject.optInt("billTotalAmount");
					referralTotals.add(referralDetails);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Get service wise details
	 *
	 * @param serviceList JSONArray
	 */
	public void parseServiceTotals(JSONArray serviceList) {
		try {
			for (int i = 0; i < serviceList.length(); i++) {
				JSONObject jsonObject = serviceList.optJSONObject(i);
				// Not trimmed, unlike referrals, so names with trailing spaces form separate
				// buckets.
				String serviceName = jsonObject.optString("billService");
				boolean flag = true;

				for (int j = 0; j < serviceTotals.size(); j++) {
					if (!serviceTotals.isEmpty()) {
						// For example, amounts 300 and 200 for the same service give one entry of
						// 500.
						if (serviceTotals.get(j).name.equals(serviceName)) {
							serviceTotals.get(j).value = serviceTotals.get(j).value + jsonObject.optInt("billTotalAmount");
							flag = false;
						}
					}
				}
				if (flag == true) {
					NamedValue servicedetails = new NamedValue();
					servicedetails.name = jsonObject.optString("billService");
					servicedetails.value = jsonObject.optInt("billTotalAmount");
					serviceTotals.add(servicedetails);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draw the cash flow data (invoked from onPostExecute)
	 */
	public void drawCashFlowChart() {
		// An exception anywhere in here, such as a null time at the date formatting, is logged and
		// leaves the list and chart partly built.
		try {
			// The list is rebuilt from scratch on each draw, so rows from an earlier range never
			// remain.
			financeDataLayout.removeAllViews();
			totalCashFlow = 0;
			TextView total = (TextView) findViewById(R.id.total);
			ArrayList<String> labels = new ArrayList<>();

			ArrayList<Entry> entries = new ArrayList<>();

			// The dataset is made over the entries list before it is filled; the list is filled in
			// the loop and then handed to the chart.
			LineDataSet dataset = new LineDataSet(entries, "DataSet 1");

			Ledger ledgerEntry = null;

			TextView dateText, amountText, currencyText;

			View entryList, entryListInfo;

			TextView nameText = null;

			LinearLayout entryLayout, collapseLayout;

			ImageView imageExpand;

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			SimpleDateFormat dateFormat;

			TimeSlot entry = null;

			ArrayList<TimeSlot> entries2;

			// One collapsible row per day ledger, in the order CashFlowTask built them. Each row
			// holds one sub-row per bill after merging.
			for (int i = 0; i < cashFlowEntries.size(); i++) {
				ledgerEntry = cashFlowEntries.get(i);

				// Inflated with a null parent, so layout params come from financeDataLayout when
				// the row is added below.
				entryList = inflater.inflate(R.layout.spinner_list, null);

				dateText = (TextView) entryList.findViewById(R.id.textDate);
				amountText = (TextView) entryList.findViewById(R.id.textTotal);
				currencyText = (TextView) entryList.findViewById(R.id.txtcurrency);
				entryLayout = (LinearLayout) entryList.findViewById(R.id.layoutInflateInfo);
				collapseLayout = (LinearLayout) entryList.findViewById(R.id.layoutCollapse);
				imageExpand = (ImageView) entryList.findViewById(R.id.imageExpand);
				imageExpand.setVisibility(View.VISIBLE);
				currencyText.setText(currency);
				// The leading space in the pattern becomes part of the label text.
				dateFormat = new SimpleDateFormat(" EEE, dd MMM");

				LocalDateTime time = null;
				try {
					// Converts the ledger instant to a local date-time in the default zone, then
					// formats it as a Date in the IST zone.
					time = new LocalDateTime(ledgerEntry.moduleRef);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the conversion above failed, time is null here and the NullPointerException
				// ends the whole draw through the outer catch.
				String x1 = dateFormat.format(time.toDate(TimeZone.getTimeZone("IST")));

				dateText.setText(x1);

				// Sums the daily counts, which gives the same figure as cashFlowSum.
				totalCashFlow = totalCashFlow + cashFlowEntries.get(i).count;

				amountText.setText(new DecimalFormat("##,##,##,###").format(cashFlowEntries.get(i).count));

				// Every ledger built by CashFlowTask has a non-null list with at least one row, so
				// get(0) below has an element.
				if (cashFlowEntries.get(i).entries != null) {

					ArrayList<TimeSlot> cashFlowEntryList = cashFlowEntries.get(i).entries;

					// The list is sorted in place with BillIdDescComparator. The merge below joins
					// only adjacent rows with equal start, so it relies on this order placing
					// equal bill IDs together.
					Collections.sort(cashFlowEntryList, new BillIdDescComparator(this));

					entries2 = new ArrayList<>();

					int previousBillId = cashFlowEntryList.get(0).start;

					/**
					 * Consecutive entries with the same bill Id are merged into one entry
					 */
					entry = new TimeSlot();
					// The merged list gets copies, so adding end values below never changes the
					// TimeSlot objects stored in cashFlowEntries.
					entry.end = cashFlowEntryList.get(0).end;
					entry.label = cashFlowEntryList.get(0).label;
					entry.start = cashFlowEntryList.get(0).start;
					entries2.add(entry);
					for (int j = 1; j < cashFlowEntryList.size(); j++) {
						// Rows with the same bill ID add their end values, for example 300 and 200
						// on bill 42 give one row of 500.
						if (previousBillId == cashFlowEntryList.get(j).start) {
							entries2.get(entries2.size() - 1).end = entries2.get(entries2.size() - 1).end + cashFlowEntryList.get(j).end;
						} else {
							entry = new TimeSlot();
							entry.end = cashFlowEntryList.get(j).end;
							entry.label = cashFlowEntryList.get(j).label;
							entry.start = cashFlowEntryList.get(j).start;
							entries2.add(entry);
						}
						previousBillId = cashFlowEntryList.get(j).start;
					}

					// One sub-row per merged bill, labelled with name and bill ID.
					for (int k = 0; k < entries2.size(); k++) {
						entryListInfo = inflater.inflate(R.layout.patient_info_list_finance, null);

						nameText = (TextView) entryListInfo.findViewById(R.id.textDate);
						amountText = (TextView) entryListInfo.findViewById(R.id.textTotal);
						currencyText = (TextView) entryListInfo.findViewById(R.id.txtcurrency);

						nameText.setText(entries2.get(k).label + " (Bill Id : " + entries2.get(k).start + ")");
						currencyText.setText(currency);

						amountText.setText(new DecimalFormat("##,##,##,###").format(entries2.get(k).end));

						entryLayout.addView(entryListInfo);


					}
					// The tap target is the day row's collapse area, which toggles this day's
					// sub-row container and arrow.
					collapseLayout.setOnClickListener(new ToggleSectionClickListener(this, entryLayout, imageExpand));
				}
				// Added after its sub-rows are attached, so the row arrives complete.
				financeDataLayout.addView(entryList);

				// This reads as (filterType 1 or 2) and more than one hourly ledger; with one
				// hourly ledger or fewer, the daily points below are used instead. It sits inside
				// the per-ledger loop, so hourly points are added with the first ledger only.
				if ((filterType == 1) && (dailyCashFlowEntries.size() > 1) || ((filterType == 2) && (dailyCashFlowEntries.size() > 1))) {
					// Hourly labels use only hours and minutes, formatted in the IST zone.
					SimpleDateFormat dateFormat2 = new SimpleDateFormat(" HH:mm");
					// The i == 0 guard stops the loop on later passes of the outer loop, so the
					// timestamp points are added only once.
					for (int j = 0; i == 0 && j < dailyCashFlowEntries.size(); j++) {
						Ledger ledger = dailyCashFlowEntries.get(j);
						LocalDateTime time2 = null;
						try {
							time2 = new LocalDateTime(ledger.moduleRef);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A failed conversion leaves time2 null, and the exception aborts the draw
						// through the outer catch.
						String x = dateFormat2.format(time2.toDate(TimeZone.getTimeZone("IST")));
						float y = ledger.count;
						labels.add(x);
						entries.add(new Entry(y, j));
					}
				} else if (cashFlowEntries.size() == 1) {
					// a single point is padded on both sides so that the line is visible
					labels.add("");
					// With one day, three points at x 0, 1 and 2 share that day's value, and only
					// the middle label is shown.
					labels.add(x1);
					labels.add("");
					float y0 = cashFlowEntries.get(i).count;
					entries.add(new Entry(y0, 0));
					entries.add(new Entry(y0, 1));
					entries.add(new Entry(y0, 2));
				} else {

					// With several days, each day is one point at x index i, labelled with its
					// date.
					labels.add(x1);
					float y = cashFlowEntries.get(i).count;
					entries.add(new Entry(y, i));
				}
			}
			// Styles the line as a cubic curve with circles and a filled area below it.
			dataset.setDrawCubic(true);
			dataset.setCubicIntensity(0.2f);
			dataset.setDrawCircles(true);
			dataset.setFillColor(Color.rgb(52, 170, 220));
			dataset.setDrawFilled(true);
			// FinanceChartFillLevel supplies the level the filled area is drawn down to.
			dataset.setFillFormatter(new FinanceChartFillLevel(this));

			// Labels and entries are built together in each branch, so the x indices line up with
			// the label list.
			LineData d = new LineData(labels, dataset);
			d.setDrawValues(false);
			cashFlowChart.setData(d);
			cashFlowChart.setBackgroundColor(Color.parseColor("#424242"));
			cashFlowChart.notifyDataSetChanged();

			cashFlowChart.animateXY(500, 500);
			cashFlowChart.setDescription("");
			cashFlowChart.getAxisLeft().setDrawLabels(true);
			cashFlowChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
			cashFlowChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
			cashFlowChart.getAxisRight().setDrawLabels(false);
			cashFlowChart.getXAxis().setDrawLabels(true);
			cashFlowChart.getLegend().setEnabled(false);
			cashFlowChart.invalidate();
			// totalCashFlow is the sum from this draw, with digits grouped in threes.
			total.setText("" + new DecimalFormat("##,##,##,###").format(totalCashFlow));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the online payment list, grouped by day under date headers with the newest first,
	 * and draws the line chart from the daily sums. Any exception is logged and leaves the views
	 * partly updated.
	 */
	public void drawOnlinePaymentChart() {
		try {
			ArrayList<String> labels = new ArrayList<>();
			ArrayList<Entry> entries = new ArrayList<>();
			LineDataSet dataset = new LineDataSet(entries, "DataSet 1");
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			float total = 0;
			TextView amountText, nameText;
			View entryList;

			onlinePaymentInflate.removeAllViews();

			Instant previousDay;
			// Sorted ascending by date and then walked from the end, so the list shows the newest
			// payment first.
			Collections.sort(onlinePayments, new Comparator<AppointmentItem>() {

				@Override
				public int compare(AppointmentItem obj1, AppointmentItem obj2) {
					// Ascending order
					return obj1.date.compareTo(obj2.date);
				}
			});
			// On an empty list no rows or headers are added, and the chart below is drawn with no
			// points.
			if (onlinePayments.size() > 0) {
				// Starts at the newest date, so the first header is written for the newest day.
				previousDay = (onlinePayments.get(onlinePayments.size() - 1)).date;

				// newest first, with a date header for each new day
				for (int i = onlinePayments.size() - 1; i >= 0; i--) {

					TextView dateHeader;
					// A header view is inflated on every pass but added only when a new day
					// begins.
					View entryListHeader = inflater.inflate(R.layout.layout_header_onlinepayment, null);
					dateHeader = (TextView) entryListHeader.findViewById(R.id.txtDateheader);
					// The first pass, the newest payment, always gets a header.
					if (i == onlinePayments.size() - 1) {
						SimpleDateFormat formatter5 = new SimpleDateFormat("EEE, dd MMM");
						String orderDayDateString = formatter5.format(onlinePayments.get(i).date.toDate());
						dateHeader.setText(orderDayDateString);
						onlinePaymentInflate.addView(entryListHeader);

						entryList = inflater.inflate(R.layout.spinner_list, null);

						nameText = (TextView) entryList.findViewById(R.id.textDate);
						amountText = (TextView) entryList.findViewById(R.id.textTotal);

						nameText.setText(onlinePayments.get(i).name + "(Bill Id : " + onlinePayments.get(i).status + ")");
						amountText.setText(currency + new DecimalFormat("##,##,##,###").format(Float.parseFloat(onlinePayments.get(i).phone)));
						onlinePaymentInflate.addView(entryList);

					} else if (DateTimeComparator.getDateOnlyInstance().compare(previousDay, onlinePayments.get(i).date) != 0) {

						// Runs when this payment's date differs from the last header's date;
						// previousDay moves to this payment so later payments on the same day get
						// no header.
						SimpleDateFormat formatter5 = new SimpleDateFormat("EEE, dd MMM");
						String orderDayDateString = formatter5.format(onlinePayments.get(i).date.toDate());
						dateHeader.setText(orderDayDateString);
						previousDay = onlinePayments.get(i).date;
						onlinePaymentInflate.addView(entryListHeader);

						entryList = inflater.inflate(R.layout.spinner_list, null);

						nameText = (TextView) entryList.findViewById(R.id.textDate);
						amountText = (TextView) entryList.findViewById(R.id.textTotal);

						nameText.setText(onlinePayments.get(i).name + "(Bill Id : " + onlinePayments.get(i).status + ")");
						amountText.setText(currency + new DecimalFormat("##,##,##,###").format(Float.parseFloat(onlinePayments.get(i).phone)));
						onlinePaymentInflate.addView(entryList);

					} else {
						// Same-day payments get only a row under the existing header.
						entryList = inflater.inflate(R.layout.spinner_list, null);

						nameText = (TextView) entryList.findViewById(R.id.textDate);
						amountText = (TextView) entryList.findViewById(R.id.textTotal);

						nameText.setText(onlinePayments.get(i).name + "(Bill Id : " + onlinePayments.get(i).status + ")");
						amountText.setText(currency + new DecimalFormat("##,##,##,###").format(Float.parseFloat(onlinePayments.get(i).phone)));
						onlinePaymentInflate.addView(entryList);

					}
				}
			}
			LocalDateTime time;
			String x;
			// The chart uses the daily sums from onlinePaymentsByDay. The total is the sum of
			// those daily amounts.
			for (int j = 0; j < onlinePaymentsByDay.size(); j++) {

				AppointmentItem payment = onlinePaymentsByDay.get(j);
				// Parses the stored amount string; a bad value throws and ends the draw through
				// the outer catch.
				cachedFloat = Float.parseFloat(payment.phone);
				total += cachedFloat;
				SimpleDateFormat dateFormat = new SimpleDateFormat(" EEE, dd MMM");
				time = null;
				try {
					time = new LocalDateTime(onlinePaymentsByDay.get(j).date);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed conversion leaves time null, and formatting then throws, ending the
				// draw.
				x = dateFormat.format(time.toDate(TimeZone.getTimeZone("IST")));

				// One day is padded to three points at x 0, 1 and 2, and only the middle one is
				// labelled.
				if ((onlinePaymentsByDay.size() == 1)) {
					// a single point is padded on both sides so that the line is visible
					labels.add("");
					labels.add(x);
					labels.add("");
					entries.add(new Entry(cachedFloat, 0));
					entries.add(new Entry(cachedFloat, 1));
					entries.add(new Entry(cachedFloat, 2));
				} else {

					labels.add(x);
					entries.add(new Entry(cachedFloat, j));
				}
			}
			// The total is grouped in threes and shown without decimals.
			onlineTotalText.setText(new DecimalFormat("##,##,##,###").format(total));
			onlinePaymentChart.setDrawGridBackground(false);

			onlinePaymentChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

			onlinePaymentChart.setDragEnabled(true);
			onlinePaymentChart.setScaleEnabled(true);
			onlinePaymentChart.setGridBackgroundColor(Color.WHITE);
			onlinePaymentChart.setTouchEnabled(true);
			onlinePaymentChart.getAxisLeft().setDrawGridLines(false);
			onlinePaymentChart.getAxisRight().setDrawGridLines(false);
			onlinePaymentChart.getXAxis().setDrawGridLines(false);


			dataset.setDrawCubic(true);
			dataset.setCubicIntensity(0.2f);
			dataset.setDrawCircles(true);
			dataset.setFillColor(Color.rgb(52, 170, 220));
			dataset.setDrawFilled(true);
			// The filled area under the line is drawn down to a fixed level of -10 on the y axis.
			dataset.setFillFormatter(new FillFormatter() {
				@Override
				public float getFillLinePosition(LineDataSet dataSet, LineDataProvider provider) {
					return -10;
				}
			});

			// Labels and entries come from the same loop, so x positions and labels stay in step.
			LineData d = new LineData(labels, dataset);
			d.setDrawValues(false);
			onlinePaymentChart.setData(d);
			onlinePaymentChart.setBackgroundColor(Color.parseColor("#424242"));
			onlinePaymentChart.notifyDataSetChanged();

			onlinePaymentChart.animateXY(500, 500);
			onlinePaymentChart.setDescription("");
			onlinePaymentChart.getAxisLeft().setDrawLabels(true);
			onlinePaymentChart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));
			onlinePaymentChart.getXAxis().setTextColor(Color.parseColor("#FFFFFF"));
			onlinePaymentChart.getAxisRight().setDrawLabels(false);
			onlinePaymentChart.getXAxis().setDrawLabels(true);
			onlinePaymentChart.getLegend().setEnabled(false);
			onlinePaymentChart.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the billing day list and the stacked bar chart from billingDays and billingHours,
	 * then writes the three summary totals. This method has no try/catch, so an exception here
	 * propagates to its caller.
	 */
	public void drawBillingChart() {
		billDataLayout.removeAllViews();

		// The totals are reset because they accumulate below and are read later by fillReferral.
		totalAmount = 0;
		collectedAmount = 0;
		pendingAmount = 0;
		float barValue2, barValue3;
		ArrayList<String> labels = new ArrayList<String>();
		ArrayList<BarEntry> entries = new ArrayList<>();
		ArrayList dataSets = new ArrayList<>();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One collapsible row per day, showing total and pending, with one sub-row per bill.
		for (int i = 0; i < billingDays.size(); i++) {
			BillGroup item = billingDays.get(i);

			View inflatedLayout = inflater.inflate(R.layout.spinner_list, null);

			TextView dateText = (TextView) inflatedLayout.findViewById(R.id.textDate);
			TextView totalText = (TextView) inflatedLayout.findViewById(R.id.textTotal);
			TextView currencyText = (TextView) inflatedLayout.findViewById(R.id.txtcurrency);

			LinearLayout collapseLayout = (LinearLayout) inflatedLayout.findViewById(R.id.layoutCollapse);
			ImageView imageExpand = (ImageView) inflatedLayout.findViewById(R.id.imageExpand);
			LinearLayout entryLayout = (LinearLayout) inflatedLayout.findViewById(R.id.layoutInflateInfo);

			currencyText.setText(currency);
			imageExpand.setVisibility(View.VISIBLE);
			SimpleDateFormat dateFormat = new SimpleDateFormat(" EEE, dd MMM");
			LocalDateTime time = null;
			try {
				time = new LocalDateTime(item.date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Formatted in the IST zone. A null time here throws out of the method, since nothing
			// catches it.
			String format = dateFormat.format(time.toDate(TimeZone.getTimeZone("IST")));
			dateText.setText(format);

			// collectedAmount sums billAdvance over the days, while totalAmount sums
			// billTotalAmount.
			totalAmount = totalAmount + item.rank;
			collectedAmount = collectedAmount + item.count;
			// Pending per day is clamped at zero. For example, a day with total 1000 and advance
			// 1200 shows pending 0.
			float pendingDay = item.rank - item.count;
			// Only the clamped daily values are added into pendingAmount.
			int pendingAmntInt = (pendingDay > 0) ? (int) pendingDay : 0;
			totalText.setText(new DecimalFormat("##,##,##,###").format(item.rank) + " / " + new DecimalFormat("##,##,##,###").format(pendingAmntInt));
			pendingAmount = pendingAmount + pendingAmntInt;


			// Sorted in place with AmountDescendingComparator, so the order stays the same on a
			// later redraw of the same data.
			Collections.sort(billingDays.get(i).items, new AmountDescendingComparator(this));

			for (int j = 0; j < billingDays.get(i).items.size(); j++) {
				View patientBillLayout = inflater.inflate(R.layout.patient_info_list_finance, null);
				TextView patientNameBillId = (TextView) patientBillLayout.findViewById(R.id.textDate);
				TextView patientTotalPendingAmount = (TextView) patientBillLayout.findViewById(R.id.textTotal);
				TextView currency = (TextView) patientBillLayout.findViewById(R.id.txtcurrency);

				BillSummary billSummary = billingDays.get(i).items.get(j);
				String billName = billSummary.first;
				String totalAmt = billSummary.second;
				String advance = billSummary.third;
				String billId = billSummary.fourth;
				patientNameBillId.setText(billName + " (Bill Id : " + billId + ")");

				currency.setText(this.currency);

				// Parses the string fields stored by the parsers; an empty or non-numeric value
				// throws out of the method.
				float totalAmtItem = Float.parseFloat(totalAmt);
				// A bill is pending only when its total exceeds its advance. For example, 800 and
				// 500 show "800 / 300".
				float amountRemaining = totalAmtItem - Float.parseFloat(advance);
				int amntRemainingInt = (amountRemaining > 0) ? (int) amountRemaining : 0;
				patientTotalPendingAmount.setText(new DecimalFormat("##,##,##,###").format(totalAmtItem) + " / " + new DecimalFormat("##,##,##,###").format(amntRemainingInt));
				entryLayout.addView(patientBillLayout);
			}


			// Each day row gets its own listener bound to that row's container and arrow.
			collapseLayout.setOnClickListener(new ExpandCollapseClickListener(this, entryLayout, imageExpand));
			billDataLayout.addView(inflatedLayout);
			// For periods 1 and 2 the bars come from billingHours, labelled by time; other periods
			// get one bar per day.
			if (filterType == 1 || filterType == 2) {
				// The hourly bars are added with the first billingDays entry only, so they
				// appear once however many day entries the range has.
				for (int j = 0; i == 0 && j < billingHours.size(); j++) {

					// Hour labels are formatted in the IST zone with no leading space.
					SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");

					BillGroup item2 = billingHours.get(j);

					// The pending part of an hour bar is clamped at zero and truncated to a whole
					// number, for example 250.7 pending gives 250.
					float pendingHour = item2.rank - item2.count;
					float barValue = (pendingHour > 0) ? (int) pendingHour : 0;

					LocalDateTime time2 = null;
					try {
						time2 = new LocalDateTime(item2.date);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String format2 = dateFormat2.format(time2.toDate(TimeZone.getTimeZone("IST")));
					labels.add(format2);

					barValue2 = item2.count;
					barValue3 = barValue;

					// Only the last bar's values survive in these fields.
					this.barValue = barValue2;

					this.barValueAlt = barValue3;

					// A stacked bar with collected at the bottom and pending on top, at x position
					// j.
					entries.add(new BarEntry(new float[]{barValue2, barValue3}, j));
				}

			} else {
				// The day bar label is formatted from time.toDate(), which uses the default zone,
				// not the IST zone used for the row text.
				labels.add(dateFormat.format(time.toDate()));
				barValue2 = item.count;
				barValue3 = pendingAmntInt;
				this.barValue = barValue2;
				this.barValueAlt = barValue3;
				entries.add(new BarEntry(new float[]{barValue2, barValue3}, i));
			}
		}
		// Stack colours are given in the same order as the two stacked values above.
		BarDataSet set1 = new BarDataSet(entries, "DataSet 1");

		/**
		 * Colors of the stacked bar (collected, pending)
		 */
		set1.setColors(new int[]{Color.rgb(52, 170, 220), Color.rgb(255, 204, 0)});

		dataSets.add(set1);

		// Labels and bars are added together in both branches, so their indices match.
		BarData d = new BarData(labels, dataSets);
		d.setDrawValues(false);

		// Called before setData, so the animation applies to the data set on the next line.
		barChart.animateXY(500, 500);
		barChart.setData(d);
		barChart.setDescription("");
		barChart.getAxisLeft().setDrawLabels(true);
		barChart.getAxisLeft().setTextColor(Color.WHITE);
		barChart.getAxisRight().setDrawLabels(false);
		barChart.getXAxis().setDrawLabels(true);
		barChart.getLegend().setEnabled(false);
		barChart.notifyDataSetChanged();
		barChart.invalidate();

		// The summary views are looked up on each call.
		TextView totalB = (TextView) findViewById(R.id.totalB);
		TextView collectedB = (TextView) findViewById(R.id.collectedB);
		TextView pendingB = (TextView) findViewById(R.id.pendingB);

		// Grouped with the same three-digit pattern as the rows.
		totalB.setText("" + new DecimalFormat("##,##,##,###").format(totalAmount));
		collectedB.setText("" + new DecimalFormat("##,##,##,###").format(collectedAmount));
		// Pending is shown as totalAmount minus collectedAmount, not as the clamped pendingAmount
		// sum. Days (1000, 1200) and (500, 100) give 200 here, while pendingAmount is 400.
		pendingB.setText("" + new DecimalFormat("##,##,##,###").format(totalAmount - collectedAmount));
	}

	/**
	 * Fill referral wise list and pie chart (values in percent of the billed total)
	 */
	void fillReferral() {
		// Referral rows are rebuilt from scratch, and the list is sorted in place before both the
		// rows and the slices are built.
		Log.d("Fill Referral is called", "here");
		ArrayList<String> labels = new ArrayList<>();
		ArrayList<Entry> entries = new ArrayList<>();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		referralInflate.removeAllViews();
		// Sorting here also reorders the list the marker reads, which keeps marker lookups in step
		// with the slice indices.
		Collections.sort(referralTotals, new DescendingTotalComparator(this));
		for (int i = 0; i < referralTotals.size(); i++) {
			View view = inflater.inflate(R.layout.spinner_list, null);
			TextView nameText = (TextView) view.findViewById(R.id.textDate);
			TextView amountText = (TextView) view.findViewById(R.id.textTotal);
			nameText.setText(referralTotals.get(i).name);
			amountText.setText(currency + "" + new DecimalFormat("##,##,##,###").format(referralTotals.get(i).value));
			referralInflate.addView(view);
		}
		// A second pass over the same sorted list builds labels and slice values in the same order
		// as the rows.
		for (int i = 0; i < referralTotals.size(); i++) {
			float percentage = 0.0f;
			labels.add(referralTotals.get(i).name);
			try {
				// When totalAmount is 0 every slice stays at 0.0 instead of dividing by zero.
				if (totalAmount != 0) {
					// The share uses the totalAmount from the last drawBillingChart. For example,
					// a referral of 250 against a total of 1000 gives 25.0.
					float share = referralTotals.get(i).value * 100 / totalAmount;
					// Rounded to two decimal places, half up, through BigDecimal and then back to
					// float.
					percentage = Float.parseFloat(String.valueOf(new BigDecimal(share).setScale(2, BigDecimal.ROUND_HALF_UP)));
				}
			} catch (Exception e) {
			}
			// A BarEntry with a single value serves as a pie entry at index i.
			entries.add(new BarEntry(new float[]{percentage}, i));
		}
		// The dataset sets values off, but data.setDrawValues(true) below applies to the whole
		// data set afterwards.
		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(0.0f);
		dataSet.setSelectionShift(3.0f);
		dataSet.setColors(getChartColors());
		dataSet.setDrawValues(false);
		dataSet.setValueFormatter(new PercentFormatter());
		dataSet.setValueTextSize(11.0f);
		dataSet.setValueTextColor(Color.BLACK);
		PieData data = new PieData(labels, dataSet);
		data.setDrawValues(true);
		referralChart.setCenterText("Referrals wise \n Distribution");
		referralChart.setData(data);
		referralChart.getLegend().setEnabled(true);
		referralChart.getLegend().setTextColor(Color.WHITE);
		referralChart.setDescription("");
		referralChart.setDrawSliceText(false);
		// Gets the same sorted list the entries were built from, as the marker requires.
		ReferralMarkerView markerView = new ReferralMarkerView(context, R.layout.custom_marker_finance_layout, referralTotals);
		referralChart.setMarkerView(markerView);
		referralChart.setOnChartValueSelectedListener(new FinanceChartSListener(this));
		// Clears any highlight left from the previous data before the redraw.
		referralChart.highlightValues(null);
		referralChart.invalidate();
	}

	/**
	 * Fill service wise list and pie chart
	 */
	void fillService() {
		// Rows and slices are built in one pass over the sorted list, so row order, slice order
		// and marker indices all match.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		serviceInflate.removeAllViews();
		ArrayList<String> labels = new ArrayList<>();
		ArrayList<Entry> entries = new ArrayList<>();
		// Sorted in place with AmountDescComparatorI before the loop.
		Collections.sort(serviceTotals, new AmountDescComparatorI(this));
		for (int i = 0; i < serviceTotals.size(); i++) {
			View view = inflater.inflate(R.layout.spinner_list, null);
			TextView nameText = (TextView) view.findViewById(R.id.textDate);
			TextView amountText = (TextView) view.findViewById(R.id.textTotal);
			nameText.setText(serviceTotals.get(i).name);
			amountText.setText(currency + "" + new DecimalFormat("##,##,##,###").format(serviceTotals.get(i).value));
			serviceInflate.addView(view);
			labels.add(serviceTotals.get(i).name);
			// Slices use raw amounts; the pie chart works out each slice's share from the sum of
			// the values.
			float value = serviceTotal = serviceTotals.get(i).value;
			entries.add(new BarEntry(new float[]{value}, i));
		}
		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(0.0f);
		dataSet.setSelectionShift(3.0f);
		dataSet.setColors(getChartColors());
		PieData data = new PieData(labels, dataSet);
		data.setValueTextSize(11.0f);
		data.setValueTextColor(Color.WHITE);
		data.setDrawValues(false);
		serviceChart.setData(data);
		serviceChart.setCenterText("Service wise \n Destribution");
		// The marker gets the same sorted list, so each x index maps back to its service.
		ServiceMarkerView markerView = new ServiceMarkerView(context, R.layout.custom_marker_finance_layout, serviceTotals);
		serviceChart.setMarkerView(markerView);
		serviceChart.setOnChartValueSelectedListener(new FinanceChartSelectListenerA(this));
		serviceChart.highlightValues(null);
		serviceChart.setDrawSliceText(false);
		serviceChart.getLegend().setEnabled(true);
		serviceChart.getLegend().setTextColor(Color.WHITE);
		serviceChart.setDescription("");
		serviceChart.invalidate();
	}

	/**
	 * Fill organization wise list and pie chart
	 */
	void fillOrg() {
		// Rows and slices come from orgTotals in a single pass after sorting.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		companyInflate.removeAllViews();
		ArrayList<String> labels = new ArrayList<>();
		ArrayList<Entry> entries = new ArrayList<>();
		// Sorted in place with DescendingAmountComparator. OrgMarkerView reads the field directly,
		// so it sees this same order.
		Collections.sort(orgTotals, new DescendingAmountComparator(this));
		for (int i = 0; i < orgTotals.size(); i++) {
			View view = inflater.inflate(R.layout.spinner_list, null);
			TextView nameText = (TextView) view.findViewById(R.id.textDate);
			TextView amountText = (TextView) view.findViewById(R.id.textTotal);
			// The org name is looked up from the database for the row here and again for the label
			// two lines down.
			nameText.setText(sessionHelper.getOrgNameById(String.valueOf(orgTotals.get(i).x)));
			amountText.setText(currency + "" + new DecimalFormat("##,##,##,###").format(orgTotals.get(i).y));
			companyInflate.addView(view);
			labels.add(sessionHelper.getOrgNameById(String.valueOf(orgTotals.get(i).x)));
			// Raw amounts become the slice values, as in fillService.
			float value = orgTotal = orgTotals.get(i).y;
			entries.add(new BarEntry(new float[]{value}, i));
		}
		PieDataSet dataSet = new PieDataSet(entries, "");
		dataSet.setSliceSpace(0.0f);
		dataSet.setSelectionShift(3.0f);
		dataSet.setColors(getChartColors());
		dataSet.setDrawValues(false);
		PieData data = new PieData(labels, dataSet);
		data.setDrawValues(false);
		companyChart.setData(data);
		companyChart.setCenterText("Organzation wise \n Distribution");
		// The marker resolves names from orgTotals, not from the argument.
		OrgMarkerView markerView = new OrgMarkerView(context, R.layout.custom_marker_finance_layout, orgTotals);
		companyChart.setMarkerView(markerView);
		companyChart.setOnChartValueSelectedListener(new FinanceChartRListener(this));
		companyChart.setDrawSliceText(false);
		companyChart.highlightValues(null);
		companyChart.getLegend().setTextColor(Color.WHITE);
		companyChart.getLegend().setEnabled(true);
		companyChart.invalidate();
	}

	/**
	 * Fill doctor revenue list and pie chart
	 */
	void drawRevenueData() {
		// Failures are logged, which leaves the revenue rows or chart partly rebuilt.
		try {
			ArrayList<String> labels = new ArrayList<>();
			ArrayList<Entry> entries = new ArrayList<>();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			revenueInflate.removeAllViews();
			// Sorted in place with AmountDescComparatorG, so the rows, the slices and
			// RevenueMarkerView's index lookups share one order.
			Collections.sort(revenueList, new AmountDescComparatorG(this));
			for (int i = 0; i < revenueList.size(); i++) {
				View view = inflater.inflate(R.layout.spinner_list, null);
				TextView nameText = (TextView) view.findViewById(R.id.textDate);
				TextView amountText = (TextView) view.findViewById(R.id.textTotal);
				nameText.setText(revenueList.get(i).title);
				amountText.setText(currency + new DecimalFormat("##,##,##,###").format(revenueList.get(i).value));
				revenueInflate.addView(view);
			}
			// A second pass builds labels and slices in the same order as the rows.
			for (int i = 0; i < revenueList.size(); i++) {
				labels.add(revenueList.get(i).title);
				// Slices use each doctor's doctorAmt as the raw value.
				float value = revenueTotal = revenueList.get(i).value;
				entries.add(new BarEntry(new float[]{value}, i));
			}
			PieDataSet dataSet = new PieDataSet(entries, "");
			dataSet.setSliceSpace(0.0f);
			dataSet.setSelectionShift(3.0f);
			dataSet.setColors(getChartColors());
			dataSet.setDrawValues(false);
			PieData data = new PieData(labels, dataSet);
			data.setDrawValues(false);
			revenueChart.setCenterText("Revenue wise \n Distribution");
			revenueChart.setData(data);
			revenueChart.getLegend().setEnabled(true);
			revenueChart.getLegend().setTextColor(Color.WHITE);
			revenueChart.setDescription("");
			revenueChart.setDrawSliceText(false);
			// The marker gets revenueList, the list the entries were built from.
			RevenueMarkerView markerView = new RevenueMarkerView(context, R.layout.custom_marker_finance_layout, revenueList);
			revenueChart.setMarkerView(markerView);
			revenueChart.setOnChartValueSelectedListener(new FinanceChartSelectListenerU(this));
			revenueChart.highlightValues(null);
			revenueChart.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the views, charts, listeners and lists, then starts the first fetch for the default
	 * period. Every list the tasks use must exist before their callbacks run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Detect device type and orientation
		isTablet = (getResources().getBoolean(R.bool.isTablet));
		// The result is read but not stored.
		getResources().getBoolean(R.bool.isPortrait);

		//Inflate layout based on device type
		if (isTablet) {
			// Tablets and phones load different layouts; all the view IDs looked up below are
			// expected in both.
			setContentView(R.layout.activity_finance__container__new);
		} else {
			setContentView(R.layout.activity_finance_new_activity);
		}
		// Set as the action bar, so onCreateOptionsMenu's calendar item appears in it.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Finance");
		context = this;

		// Logs a screen view once per creation of the activity.
		analytics = new AnalyticsHelper(this);
		analytics.logScreenView("Finance New Activity Mobile", getClass().getSimpleName());
		sessionHelper = new DatabaseHelper(context);
		userInfo = new Badge();
		// Replaces the Badge created on the line before; a null result would make later token
		// reads throw.
		userInfo = sessionHelper.getDeveloper(1);
		// The token is copied here, but the tasks read userInfo.caption directly.
		token = userInfo.caption;

		userProfile = new UserProfile();
		userProfile = sessionHelper.getDoctor();
		dateHelper = new DateFormatter();
		// Status bar colouring uses APIs present only from Lollipop on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.blue_900));
		}

		// The receiver must be unregistered in onDestroy, which this class does.
		connectivityReceiver = new AppUtils.NetworkReceiver();
		IntentFilter filter1 = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered with a connectivity-change filter.
		registerReceiver(connectivityReceiver, filter1);

		// Opened in private mode under the app's shared preferences name.
		prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
		// Falls back to a default symbol when no currency has been saved.
		currency = prefs.getString("currency", "\u20b9");
		// Defaults to a doctor account (1) when unset, which feeds the revenue tab visibility
		// check below.
		doctorFlag = prefs.getInt("isDoctor", 1);
		labName = prefs.getString("labName", "");
		prefs.getString("userName", "");
		prefs.getInt("userAppointmentFlag", 0);
		// Tablets are locked to landscape and phones to portrait.
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The online payment total and currency labels are filled by drawOnlinePaymentChart and
		// below.
		onlineTotalText = (TextView) findViewById(R.id.txtTotalOnline);
		onlineCurrencyText = (TextView) findViewById(R.id.txtCurrencyOnline);

		internetErrorText = (TextView) findViewById(R.id.textViewConnectToInternet);
		allGoneLayout = (LinearLayout) findViewById(R.id.allgone);
		downloadBillLayout = (LinearLayout) findViewById(R.id.layoutDownloadBill);

		barChart = (BarChart) findViewById(R.id.chart);
		companyChart = (PieChart) findViewById(R.id.chartCom);
		referralChart = (PieChart) findViewById(R.id.chartRef);
		serviceChart = (PieChart) findViewById(R.id.chartservice);
		revenueChart = (PieChart) findViewById(R.id.chartRev);

		onlinePaymentChart = (LineChart) findViewById(R.id.chartOnlinepayment);

		// Static bar chart styling, set once here; drawBillingChart only sets data and per-draw
		// options.
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(Color.WHITE);
		xAxis.setAxisLineColor(Color.WHITE);
		barChart.setDrawBarShadow(false);
		barChart.setDrawGridBackground(false);
		barChart.setDrawHighlightArrow(false);
		barChart.setGridBackgroundColor(Color.WHITE);
		barChart.setTouchEnabled(true);
		barChart.getAxisLeft().setDrawGridLines(false);
		barChart.getAxisRight().setDrawGridLines(false);
		barChart.getXAxis().setDrawGridLines(false);
		barChart.getAxisLeft().setAxisLineColor(Color.WHITE);
		barChart.getAxisRight().setDrawAxisLine(false);
		barChart.setBackgroundColor(Color.parseColor("#424242"));

		// Each pie chart accepts touches so its marker view can appear on selection.
		referralChart.setTouchEnabled(true);
		referralChart.setBackgroundColor(Color.parseColor("#424242"));

		serviceChart.setTouchEnabled(true);
		serviceChart.setBackgroundColor(Color.parseColor("#424242"));

		companyChart.setTouchEnabled(true);
		companyChart.setDescription("");
		companyChart.setBackgroundColor(Color.parseColor("#424242"));

		revenueChart.setTouchEnabled(true);
		revenueChart.setDescription("");
		revenueChart.setBackgroundColor(Color.parseColor("#424242"));

		// The report icon opens the download flow through FinanceBillDownloadIconClickListener.
		reportDownloadButton = (ImageView) findViewById(R.id.btnReportDownload);
		currencyAvdText = (TextView) findViewById(R.id.txtcurrencyAvd);
		currencyTotalText = (TextView) findViewById(R.id.txtCurrencyttl);
		dueText = (TextView) findViewById(R.id.txtDue);
		// The currency symbol is written once into each label that prefixes an amount.
		currencyAvdText.setText(currency);
		currencyTotalText.setText(currency);
		dueText.setText(currency);
		onlineCurrencyText.setText(currency);

		// The scroll containers are swapped between visible and gone by the tab click handlers.
		dayScroll = (ScrollView) findViewById(R.id.daywiseScroll);
		referralScroll = (ScrollView) findViewById(R.id.referralScroll);
		ScrollView orgScroll = (ScrollView) findViewById(R.id.orgScroll);
		serviceScroll = (ScrollView) findViewById(R.id.ServiceScroll);
		companyScroll = (ScrollView) findViewById(R.id.companyScroll);
		onlinePaymentScroll = (ScrollView) findViewById(R.id.onlinePaymentScroll);
		mainScroll = (ScrollView) findViewById(R.id.mainScroll);

		companyLayout = (LinearLayout) findViewById(R.id.layoutCompany);
		dayLayout = (LinearLayout) findViewById(R.id.layoutDay);
		referralLayout = (LinearLayout) findViewById(R.id.layoutReferral);
		orgLayout = (LinearLayout) findViewById(R.id.layoutOrg);
		serviceLayout = (LinearLayout) findViewById(R.id.layoutService);
		LinearLayout metaLayout = (LinearLayout) findViewById(R.id.layoutAmount);


		referralInflate = (LinearLayout) findViewById(R.id.layoutReferralinflate);

		LinearLayout orgInflate = (LinearLayout) findViewById(R.id.layoutOrginflate);

		serviceInflate = (LinearLayout) findViewById(R.id.layoutServiceInflate);

		companyInflate = (LinearLayout) findViewById(R.id.layoutCompanyInflate);


		/*==========graph layout on Onclick===========*/

		distributionGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphDistribution);
		companyGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphCom);
		referralGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphRef);
		serviceGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphService);
		LinearLayout allGoneLayout = (LinearLayout) findViewById(R.id.allgone);

		// The sub-tab click listeners receive this activity and work on its fields.
		companyLayout.setOnClickListener(new FinanceOrgWisePaymentListener(this));
		dayLayout.setOnClickListener(new FinanceDistributionPaymentListener(this));

		// The referral sub-tab uses FinanceToggleViewClickListener.
		referralLayout.setOnClickListener(new FinanceToggleViewClickListener(this));


		serviceLayout.setOnClickListener(new FinanceServicePaymentListener(this));

		// Must exist before fetchBillingData, because BillingTask.onPreExecute clears these lists.
		referralTotals = new ArrayList<>();

		orgTotals = new ArrayList<>();

		placeholderList = new ArrayList<>();

		serviceTotals = new ArrayList<>();

		// Connectivity is checked only once here. Without a network, the error text is shown and
		// the main content hidden.
		if (!AppUtils.isNetworkConnected(getApplicationContext())) {
			internetErrorText.setVisibility(View.VISIBLE);
			allGoneLayout.setVisibility(View.INVISIBLE);
		} else {
			internetErrorText.setVisibility(View.GONE);
			allGoneLayout.setVisibility(View.VISIBLE);
		}

		//Set on click listener for download report button
		reportDownloadButton.setOnClickListener(new FinanceBillDownloadIconClickListener(this));
		// The bill download row has its own listener alongside the icon's.
		downloadBillLayout.setOnClickListener(new FinanceBillDownloadClickListener(this));

		billDataLayout = (LinearLayout) findViewById(R.id.financeDataLayoutB);


		// Created before the first fetch, which clears them in onPreExecute.
		billingDays = new ArrayList<>();

		billingHours = new ArrayList<>();

		new DateTime();

		// The cash flow chart is styled once here and given data in drawCashFlowChart.
		cashFlowChart = (LineChart) findViewById(R.id.chartcash);

		LinearLayout selectCustom = (LinearLayout) findViewById(R.id.selectCustom);

		downloadLayout = (LinearLayout) findViewById(R.id.layoutDownload);

		downloadReportButton = (ImageView) findViewById(R.id.downloadReport);

		totalCurrencyText = (TextView) findViewById(R.id.txttotalcurr);
		totalCurrencyText.setText(currency);

		// Touch, drag and scale stay on so users can zoom the hourly or daily line.
		cashFlowChart.setDrawGridBackground(false);
		cashFlowChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		cashFlowChart.setDragEnabled(true);

		cashFlowChart.setScaleEnabled(true);
		cashFlowChart.setGridBackgroundColor(Color.WHITE);
		cashFlowChart.setTouchEnabled(true);
		cashFlowChart.getAxisLeft().setDrawGridLines(false);
		cashFlowChart.getAxisRight().setDrawGridLines(false);
		cashFlowChart.getXAxis().setDrawGridLines(false);

		// The download icon and row both start the report download flow.
		downloadReportButton.setOnClickListener(new FinanceDownloadIconClickListener(this));
		downloadLayout.setOnClickListener(new FinanceDownloadClickListener(this));

		financeDataLayout = (LinearLayout) findViewById(R.id.financeDataLayout);

		// CashFlowTask.onPostExecute clears these lists, so they must exist before the chain
		// reaches it.
		cashFlowEntries = new ArrayList<>();
		dailyCashFlowEntries = new ArrayList<>();

		new DateTime();

		cashFlowLayout = (LinearLayout) findViewById(R.id.layoutCashflow);
		billingLayout = (LinearLayout) findViewById(R.id.layoutBilling);
		revenueLayout = (LinearLayout) findViewById(R.id.layoutRevenue);
		onlinePaymentsLayout = (LinearLayout) findViewById(R.id.layoutOnlinePayments);
		LinearLayout dateSelection = (LinearLayout) findViewById(R.id.layoutFullBill);
		customSelectLayout = (LinearLayout) findViewById(R.id.selectCustom);
		chartCashLayout = (LinearLayout) findViewById(R.id.layoutChartCash);
		onlinePaymentGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphOnlinePayment);
		LinearLayout fullOnlinePayment = (LinearLayout) findViewById(R.id.onlinePaymentwiseDistribution);
		// Receives the online payment rows built by drawOnlinePaymentChart.
		onlinePaymentInflate = (LinearLayout) findViewById(R.id.layoutOnlineInflate);
		// The revenue tab is hidden only for a doctor account (isDoctor 1) whose profile isReferral is
		// 1.
		if (doctorFlag == 1 && userProfile.isReferral == 1) {
			// Hidden for a doctor account with isReferral 1; otherwise shown.
			revenueLayout.setVisibility(View.GONE);
		} else {
			revenueLayout.setVisibility(View.VISIBLE);
		}
		revenueScroll = (ScrollView) findViewById(R.id.RevenueScroll);

		revenueInflate = (LinearLayout) findViewById(R.id.layoutRevenueInflate);
		revenueGraphLayout = (LinearLayout) findViewById(R.id.layoutGraphRevenue);

		// Radio buttons for the revenue bill filter; each handler clears the other two itself.
		allBillRadio = (RadioButton) findViewById(R.id.radioAllBill);
		dueRadio = (RadioButton) findViewById(R.id.radioDue);
		paidRadio = (RadioButton) findViewById(R.id.radioPaid);
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

		// Each radio handler sets billFilter, updates the checks and shows the spinner, then
		// re-runs only the revenue request; billing and cash flow are not refetched.
		allBillRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 selects all bills.
				billFilter = 0;
				selectRadio(dueRadio, paidRadio, allBillRadio);
				try {
					showFetchDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// RevenueTask dismisses the spinner in onPostExecute.
				RevenueTask revenueTask = new RevenueTask(1);
				revenueTask.execute();
			}
		});

		// 1 selects paid bills.
		paidRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billFilter = 1;
				selectRadio(allBillRadio, dueRadio, paidRadio);
				try {
					showFetchDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				RevenueTask revenueTask = new RevenueTask(1);
				revenueTask.execute();
			}
		});

		// 2 selects due bills.
		dueRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billFilter = 2;
				selectRadio(allBillRadio, paidRadio, dueRadio);
				try {
					showFetchDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				RevenueTask revenueTask = new RevenueTask(1);
				revenueTask.execute();
			}
		});

		// Switches to the billing panel. It redraws from the billingDays already held, without a
		// new request.
		billingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already active does nothing.
				if (billingFlag == 0) {
					// Redrawing here resets totalAmount and the other totals from the current
					// data.
					drawBillingChart();
					// getActiveLayout runs before the flags change below, so it returns the panel
					// shown now, which is the one to hide.
					animateLayoutIn(distributionGraphLayout, getActiveLayout());
					billingLayout.setBackgroundResource(R.drawable.touched_circlelayout);
					cashFlowLayout.setBackgroundColor(0);
					revenueLayout.setBackgroundColor(0);
					onlinePaymentsLayout.setBackgroundColor(0);
					onlinePaymentScroll.setVisibility(View.GONE);
					// Highlights the day sub-tab and clears the background of the other four.
					highlightTab(companyLayout, orgLayout, referralLayout, serviceLayout, dayLayout);
					serviceScroll.setVisibility(View.GONE);
					referralScroll.setVisibility(View.GONE);
					dayScroll.setVisibility(View.VISIBLE);
					companyScroll.setVisibility(View.GONE);
					customSelectLayout.setVisibility(View.GONE);
					revenueScroll.setVisibility(View.GONE);
					horizontalScroll.setVisibility(View.VISIBLE);
					mainScroll.fullScroll(View.FOCUS_UP);

					// distributionFlag is set with billingFlag, so the next tab switch hides
					// distributionGraphLayout.
					billingFlag = 1;
					cashFlowFlag = 0;
					referralFlag = 0;
					companyFlag = 0;
					distributionFlag = 1;
					orgFlag = 0;
					revenueFlag = 0;
					onlinePaymentFlag = 0;
					analytics.logButtonClick("Button_Clicked", "btn_billing", "Billing");

				}
			}
		});

		// Switches to the cash flow panel, which also shows the custom range selector.
		cashFlowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cashFlowFlag == 0) {
					cashFlowLayout.setBackgroundResource(R.drawable.touched_circlelayout);
					billingLayout.setBackgroundColor(0);
					revenueLayout.setBackgroundColor(0);
					onlinePaymentsLayout.setBackgroundColor(0);
					// Hides the panel that was active before this tap, by the same flag lookup.
					animateLayoutIn(chartCashLayout, getActiveLayout());
					serviceScroll.setVisibility(View.GONE);
					referralScroll.setVisibility(View.GONE);
					dayScroll.setVisibility(View.GONE);
					companyScroll.setVisibility(View.GONE);
					horizontalScroll.setVisibility(View.GONE);
					// Only the cash flow tab shows the custom range selector.
					customSelectLayout.setVisibility(View.VISIBLE);
					revenueScroll.setVisibility(View.GONE);
					onlinePaymentScroll.setVisibility(View.GONE);
					mainScroll.fullScroll(View.FOCUS_UP);

					billingFlag = 0;
					cashFlowFlag = 1;
					referralFlag = 0;
					companyFlag = 0;
					distributionFlag = 0;
					orgFlag = 0;
					revenueFlag = 0;
					onlinePaymentFlag = 0;
					analytics.logButtonClick("Button_Clicked", "btn_cashFlow", "Cash flow");

				}
			}
		});

		// The drawer toggle is synced in onPostCreate and told of configuration changes in
		// onConfigurationChanged.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);

		// The same string resource is passed for both the open and close descriptions.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);

		LayoutInflater layoutInflater = getLayoutInflater();
		View child = layoutInflater.inflate(R.layout.nav_bar_layout, navLayout, false);
		navLayout.addView(child);

		// Fills the drawer content through NavigationMenu.
		NavigationMenu menu = new NavigationMenu(this);
		menu.setupNavigation(drawerLayout);

		// The default range comes from period 1, matching filterType's starting value of 1.
		String[] periodDates = DateRangeCalculator.getDateRange(1);
		fromDate = periodDates[0];
		toDate = periodDates[1];

		// Starts the request chain. Its callbacks run on the main thread after onCreate returns,
		// so the revenueList created just below exists by then.
		fetchBillingData();

		// Used only by RevenueTask and drawRevenueData, both of which run after onCreate returns.
		revenueList = new ArrayList<>();

		// Switches to the revenue panel; shown data stays as the last RevenueTask left it.
		revenueLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (revenueFlag == 0) {
					revenueLayout.setBackgroundResource(R.drawable.touched_circlelayout);
					cashFlowLayout.setBackgroundColor(0);
					billingLayout.setBackgroundColor(0);
					onlinePaymentsLayout.setBackgroundColor(0);
					animateLayoutIn(revenueGraphLayout, getActiveLayout());
					serviceScroll.setVisibility(View.GONE);
					referralScroll.setVisibility(View.GONE);
					dayScroll.setVisibility(View.GONE);
					companyScroll.setVisibility(View.GONE);
					horizontalScroll.setVisibility(View.GONE);
					customSelectLayout.setVisibility(View.GONE);
					onlinePaymentScroll.setVisibility(View.GONE);
					revenueScroll.setVisibility(View.VISIBLE);
					mainScroll.fullScroll(View.FOCUS_UP);
					billingFlag = 0;
					cashFlowFlag = 0;
					referralFlag = 0;
					companyFlag = 0;
					distributionFlag = 0;
					orgFlag = 0;
					revenueFlag = 1;
					onlinePaymentFlag = 0;
					analytics.logButtonClick("Button_Clicked", "btn_referral_expenses", "Referral Expenses");

				}
			}
		});

		// Switches to the online payment panel and its scroll list.
		onlinePaymentsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onlinePaymentFlag == 0) {
					onlinePaymentsLayout.setBackgroundResource(R.drawable.touched_circlelayout);
					cashFlowLayout.setBackgroundColor(0);
					billingLayout.setBackgroundColor(0);
					revenueLayout.setBackgroundColor(0);
					animateLayoutIn(onlinePaymentGraphLayout, getActiveLayout());
					serviceScroll.setVisibility(View.GONE);
					referralScroll.setVisibility(View.GONE);
					dayScroll.setVisibility(View.GONE);
					companyScroll.setVisibility(View.GONE);
					horizontalScroll.setVisibility(View.GONE);
					customSelectLayout.setVisibility(View.GONE);
					revenueScroll.setVisibility(View.GONE);
					mainScroll.fullScroll(View.FOCUS_UP);
					onlinePaymentScroll.setVisibility(View.VISIBLE);
					billingFlag = 0;
					cashFlowFlag = 0;
					referralFlag = 0;
					companyFlag = 0;
					distributionFlag = 0;
					orgFlag = 0;
					revenueFlag = 0;
					onlinePaymentFlag = 1;
					analytics.logButtonClick("Button_Clicked", "btn_online_payment", "Online Payment View");

				}
			}
		});
	}

	/**
	 * Shows the period selection dialog
	 * @param item MenuItem selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the calendar item is handled here; every item still goes on to super.
		int id = item.getItemId();
		if (id == R.id.calender) {
			// Builds the period dialog afresh each time the item is chosen.
			preferenceDialog = new Dialog(this);
			preferenceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			preferenceDialog.setContentView(R.layout.dialog_finance_preference);
			LinearLayout lLayoutToday = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefToday);
			LinearLayout lLayoutYesterday = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefYesterday);
			LinearLayout lLayoutThisWeek = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefThisWeek);
			LinearLayout lLayoutThisMonth = (LinearLayout) preferenceDialog.findViewById(R.id.thisMonth);
			LinearLayout lLayoutLastMonth = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastMonth);
			LinearLayout lLayoutLastWeek = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefLastweek);
			LinearLayout lLayoutCustom = (LinearLayout) preferenceDialog.findViewById(R.id.ll_prefCustom);
			LinearLayout preferenceLayout = (LinearLayout) preferenceDialog.findViewById(R.id.layoutPref);
			ImageView imgViewToday = (ImageView) preferenceDialog.findViewById(R.id.imgViewToday);
			ImageView imgViewYesterDay = (ImageView) preferenceDialog.findViewById(R.id.imgViewYesterday);
			ImageView imgViewThisWeek = (ImageView) preferenceDialog.findViewById(R.id.imgViewThisWeek);
			ImageView imgViewLastweek = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastweek);
			ImageView imgViewThisMonth = (ImageView) preferenceDialog.findViewById(R.id.imgViewthisMonth);
			ImageView imgViewLastMonth = (ImageView) preferenceDialog.findViewById(R.id.imgViewLastMonth);
			ImageView imgViewCustom = (ImageView) preferenceDialog.findViewById(R.id.imgViewCustom);
			TextView tvClose = (TextView) preferenceDialog.findViewById(R.id.tvClose);
			// Shows the tick only next to the current period. Values outside 1 to 6 and 9 leave
			// the ticks as the layout defines them.
			switch (filterType) {
				case 1:
					imgViewToday.setVisibility(View.VISIBLE);
					imgViewYesterDay.setVisibility(View.GONE);
					imgViewThisWeek.setVisibility(View.GONE);
					imgViewLastweek.setVisibility(View.GONE);

					imgViewCustom.setVisibility(View.GONE);
					imgViewThisMonth.setVisibility(View.GONE);
					imgViewLastMonth.setVisibility(View.GONE);

					break;
				case 2:
					imgViewToday.setVisibility(View.GONE);
					imgViewYesterDay.setVisibility(View.VISIBLE);
					imgViewThisWeek.setVisibility(View.GONE);
					imgViewLastweek.setVisibility(View.GONE);

					imgViewCustom.setVisibility(View.GONE);
					imgViewThisMonth.setVisibility(View.GONE);
					imgViewLastMonth.setVisibility(View.GONE);

					break;
				case 3:
					imgViewToday.setVisibility(View.GONE);
					imgViewYesterDay.setVisibility(View.GONE);
					imgViewThisWeek.setVisibility(View.VISIBLE);
					imgViewLastweek.setVisibility(View.GONE);

					imgViewCustom.setVisibility(View.GONE);
					imgViewThisMonth.setVisibility(View.GONE);
					imgViewLastMonth.setVisibility(View.GONE);

					break;
				case 4:
					imgViewToday.setVisibility(View.GONE);
					imgViewYesterDay.setVisibility(View.GONE);
					imgViewThisWeek.setVisibility(View.GONE);
					imgViewLastweek.setVisibility(View.VISIBLE);

					imgViewCustom.setVisibility(View.GONE);
					imgViewThisMonth.setVisibility(View.GONE);
					imgViewLastMonth.setVisibility(View.GONE);

					break;
				case 5:
					imgViewToday.setVisibility(View.GONE);
					imgViewYesterDay.setVisibility(View.GONE);
					imgViewThisWeek.setVisibility(View.GONE);
					imgViewLastweek.setVisibility(View.GONE);

					imgViewCustom.setVisibility(View.GONE);
					imgViewThisMonth.setVisibility(View.VISIBLE);
					imgViewLastMonth.setVisibility(View.GONE);

					break;
				case 6:
					imgViewToday.setVisibility(View.GONE);
					imgViewYesterDay.setVisibility(View.GONE);
					imgViewThisWeek.setVisibility(View.GONE);
					imgViewLastweek.setVisibility(View.GONE);

					imgViewCustom.setVisibility(View.GONE);
					imgViewThisMonth.setVisibility(View.GONE);
					imgViewLastMonth.setVisibility(View.VISIBLE);

					break;
				// 9 marks the custom range.
				case 9:
					imgViewToday.setVisibility(View.GONE);
					imgViewYesterDay.setVisibility(View.GONE);
					imgViewThisWeek.setVisibility(View.GONE);
					imgViewLastweek.setVisibility(View.GONE);

					imgViewThisMonth.setVisibility(View.GONE);
					imgViewLastMonth.setVisibility(View.GONE);

					imgViewCustom.setVisibility(View.VISIBLE);

					break;
			}
			// Each period row gets all seven tick views so its listener can update the ticks
			// itself.
			lLayoutToday.setOnClickListener(new FinancePeriodFirstClick(this, imgViewToday, imgViewYesterDay, imgViewThisWeek,
					imgViewLastweek, imgViewCustom,
					imgViewThisMonth, imgViewLastMonth));

			lLayoutYesterday.setOnClickListener(new FinancePeriodSecondClick(this, imgViewToday, imgViewYesterDay, imgViewThisWeek,
					imgViewLastweek, imgViewCustom,
					imgViewThisMonth, imgViewLastMonth));

			lLayoutThisWeek.setOnClickListener(new FinancePeriodThirdClick(this, imgViewToday, imgViewYesterDay, imgViewThisWeek,
					imgViewLastweek, imgViewCustom,
					imgViewThisMonth, imgViewLastMonth));

			lLayoutLastWeek.setOnClickListener(new FinanceTab4Listener(this, imgViewToday, imgViewYesterDay, imgViewThisWeek,
					imgViewLastweek, imgViewCustom,
					imgViewThisMonth, imgViewLastMonth));

			lLayoutThisMonth.setOnClickListener(new FinanceTab5Listener(this, imgViewToday, imgViewYesterDay, imgViewThisWeek,
					imgViewLastweek, imgViewCustom,
					imgViewThisMonth, imgViewLastMonth));

			lLayoutLastMonth.setOnClickListener(new FinanceTab6Listener(this, imgViewToday, imgViewYesterDay, imgViewThisWeek,
					imgViewLastweek, imgViewCustom,
					imgViewThisMonth, imgViewLastMonth));

			lLayoutCustom.setOnClickListener(new FinancePeriodCustomClick(this, imgViewToday, imgViewYesterDay, imgViewThisWeek,
					imgViewLastweek, imgViewCustom,
					imgViewThisMonth, imgViewLastMonth));

			// The close text dismisses the dialog through FinanceDismissListener.
			tvClose.setOnClickListener(new FinanceDismissListener(this));
			preferenceDialog.show();


		}
		// Always defers to the superclass and returns its result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle's drawer indicator once the activity state is restored.
		drawerToggle.syncState();
	}

	/**
	 * Passes configuration changes to the drawer toggle.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Adds the menu that holds the calendar item handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_finance_new, menu);
		return true;
	}

	/**
	 * Stores the chosen start date without starting a fetch; the end-date listener starts it.
	 */
	public DatePickerDialog.OnDateSetListener fromDateListenerImpl = new DatePickerDialog.OnDateSetListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months start at 0, so 1 is added. Parts are not zero-padded: month index
			// 2, day 5 gives "-3-5".
			monthOfYear = monthOfYear + 1;
			fromDate = year + "-" + monthOfYear + "-" + dayOfMonth;

		}
	};

	/**
	 * Stores the chosen end date and refetches everything for the new range.
	 */
	public DatePickerDialog.OnDateSetListener toDateListenerImpl = new DatePickerDialog.OnDateSetListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			monthOfYear = monthOfYear + 1;
			toDate = year + "-" + monthOfYear + "-" + dayOfMonth;

			// Runs the whole request chain with the current fromDate and this toDate.
			fetchBillingData();
		}
	};

	/**
	 * Shows a date picker. Flag 0 pairs the start picker with an end picker; any other flag shows
	 * the end picker alone.
	 */
	public void showDatePicker(int flag) {
		DatePickerFragment newFragment = new DatePickerFragment();
		// Both pickers open on today's date.
		final Calendar calendar = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calendar.get(Calendar.YEAR));
		args.putInt("month", calendar.get(Calendar.MONTH));
		args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
		newFragment.setArguments(args);

		// Set the callback to handle the selected date; the start date picker also opens the end date picker
		if (flag == 0) {
			// The nested call builds and shows the end-date picker before this method shows the
			// start-date picker.
			newFragment.dateSetListener = fromDateListenerImpl;
			showDatePicker(1);
		} else {
			newFragment.dateSetListener = toDateListenerImpl;
		}

		// Shown through the support fragment manager under a fixed tag.
		newFragment.show(getSupportFragmentManager(), "Date Picker");
	}

	/**
	 * Prepares the encoded range and time zone ID on the activity, then shows the PDF or Excel
	 * choice with FinancePdfDownloadClick and FinanceExcelDownloadClick.
	 */
	public void showPdfExcelDialog() {
		encodedFromDate = dateHelper.toStartOfDayUtc(fromDate);
		encodedToDate = dateHelper.toEndOfDayUtc(toDate);
		// Taken from the device's default calendar at the moment the dialog opens.
		timeZoneId = Calendar.getInstance().getTimeZone().getID();

		Dialog pdfExcelDialog = new Dialog(this);
		pdfExcelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdfExcelDialog.setContentView(R.layout.dialogdownloadfinancereport);
		// Copies the window attributes and sets both width and height to wrap content.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(pdfExcelDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		pdfExcelDialog.getWindow().setAttributes(params);
		pdfExcelDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		LinearLayout pdfSelectLayout, excelSelectLayout;
		pdfSelectLayout = (LinearLayout) pdfExcelDialog.findViewById(R.id.pdfLayout);
		excelSelectLayout = (LinearLayout) pdfExcelDialog.findViewById(R.id.excelLayout);

		// Both listeners get the dialog so they can act on or dismiss it.
		pdfSelectLayout.setOnClickListener(new FinancePdfDownloadClick(this, pdfExcelDialog));
		excelSelectLayout.setOnClickListener(new FinanceExcelDownloadClick(this, pdfExcelDialog));

		pdfExcelDialog.show();
	}

	/**
	 * Same dialog as showPdfExcelDialog but with the report format listeners, for format 0 and
	 * format 1.
	 */
	public void showPdfExcelDialogAlt() {
		encodedFromDate = dateHelper.toStartOfDayUtc(fromDate);
		encodedToDate = dateHelper.toEndOfDayUtc(toDate);
		timeZoneId = Calendar.getInstance().getTimeZone().getID();

		Dialog pdfExcelDialog = new Dialog(this);
		pdfExcelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdfExcelDialog.setContentView(R.layout.dialogdownloadfinancereport);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(pdfExcelDialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		pdfExcelDialog.getWindow().setAttributes(params);
		pdfExcelDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		LinearLayout pdfSelectLayout, excelSelectLayout;
		pdfSelectLayout = (LinearLayout) pdfExcelDialog.findViewById(R.id.pdfLayout);
		excelSelectLayout = (LinearLayout) pdfExcelDialog.findViewById(R.id.excelLayout);

		// Both format listeners get this activity and the dialog.
		pdfSelectLayout.setOnClickListener(new FinanceReportFormat0Listener(this, pdfExcelDialog));

		excelSelectLayout.setOnClickListener(new FinanceReportFormat1Listener(this, pdfExcelDialog));

		pdfExcelDialog.show();
	}

	/**
	 * Invoke billing details fetch task
	 */
	public void fetchBillingData() {
		// Each call starts a new BillingTask and so a full request chain.
		new BillingTask().execute();
	}

	/**
	 * A new spinner each time; the field keeps the latest for RevenueTask to dismiss.
	 */
	public void showFetchDialog() {
		fetchDialog = new ProgressDialog(this);
		fetchDialog.setCancelable(true);
		fetchDialog.setMessage("Fetching data...");
		fetchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		fetchDialog.setProgress(0);
		fetchDialog.show();
	}

	/**
	 * Unregisters the receiver registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must match the registerReceiver call in onCreate.
		unregisterReceiver(connectivityReceiver);
	}

	/**
	 * The incoming layout animates in from the bottom_up animation and is made visible; the
	 * outgoing one is hidden at once with no animation.
	 */
	public void animateLayoutIn(LinearLayout showLayout, LinearLayout hideLayout) {
		Animation bottomUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
		showLayout.startAnimation(bottomUp);
		showLayout.setVisibility(View.VISIBLE);
		hideLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the last parameter gets the highlight; the other four lose their backgrounds.
	 */
	public void highlightTab(LinearLayout company, LinearLayout org, LinearLayout ref, LinearLayout service, LinearLayout day) {
		company.setBackgroundColor(0);
		org.setBackgroundColor(0);
		ref.setBackgroundColor(0);
		service.setBackgroundColor(0);
		day.setBackgroundResource(R.drawable.touched_circlelayout);
	}

	/**
	 * Five colours in a fresh array on every call; pie datasets with more slices than colours
	 * cycle through them.
	 */
	public final int[] getChartColors() {
		final int[] chartColors = {Color.rgb(52, 170, 220), Color.rgb(255, 204, 0), Color.rgb(208, 34, 36),
				Color.rgb(39, 150, 39), Color.rgb(137, 92, 181)};

		return chartColors;
	}

	/**
	 * Unchecks two buttons and checks the third, since each handler manages the group itself.
	 */
	public void selectRadio(RadioButton unselectRadio1, RadioButton unselectRadio2, RadioButton select) {
		unselectRadio1.setChecked(false);
		unselectRadio2.setChecked(false);
		select.setChecked(true);
	}

	/**
	 * Maps the tab flags to the panel on screen, checked in this order: cash flow, revenue, online
	 * payments, referral, company, distribution, then service. Each compound condition reduces to
	 * its first flag, so, for example, referralFlag 1 always gives referralGraphLayout.
	 */
	public LinearLayout getActiveLayout() {
		LinearLayout activeLayout;

		// Top-level tab flags are checked before the billing sub-tab flags.
		if (cashFlowFlag == 1) {
			activeLayout = chartCashLayout;
		} else if (revenueFlag == 1) {
			activeLayout = revenueGraphLayout;
		} else if (onlinePaymentFlag == 1) {
			activeLayout = onlinePaymentGraphLayout;
		} else if ((referralFlag == 1) || ((referralFlag == 1) && (billingFlag == 1))) {
			activeLayout = referralGraphLayout;
		} else if ((companyFlag == 1) || ((companyFlag == 1) && (billingFlag == 1))) {
			activeLayout = companyGraphLayout;
		} else if ((distributionFlag == 1) || ((distributionFlag == 1) && (billingFlag == 1))) {
			activeLayout = distributionGraphLayout;
		} else {
			// Reached when no other flag is 1.
			activeLayout = serviceGraphLayout;
		}

		// Every path sets activeLayout, so the result is never null as long as the layout lookups
		// in onCreate succeeded.
		return activeLayout;
	}
}
