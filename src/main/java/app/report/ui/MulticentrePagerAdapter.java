/*
 * Supplies the pages of a view pager over a list of centres read from the local multicentersupport
 * table. The constructor reads the user type from shared preferences, picks a query by view type
 * and user type, and copies each row into a LabAccount. getItem then builds a fragment for each
 * page, giving every one the same labs list and its own page position. The page count and titles
 * come straight from the constructor arguments, not from the lab list.
 */
package app.report.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.database.DatabaseHelper;
import app.model.LabAccount;
import app.util.AppUtils;

import java.util.ArrayList;

public class MulticentrePagerAdapter extends FragmentStatePagerAdapter
{
  public Context context;
  public SharedPreferences prefs;
  public DatabaseHelper dbHelper;
  /**
   * pageCount is fixed at construction and does not depend on how many labs were loaded.
   */
  public int pageCount;
  public int userType;
  public int viewType;
  /**
   * getPageTitle indexes this array by page position, so it needs at least pageCount entries.
   */
  public CharSequence pageTitles[];
  public ArrayList<LabAccount> labs;

  public MulticentrePagerAdapter(FragmentManager fm, Context context,
                                 int pageCount, CharSequence pageTitles[], int vType)
  {
    super(fm);
    this.context = context;
    dbHelper = new DatabaseHelper(context);
    prefs = context.getSharedPreferences(AppUtils.preferencesName, Context.MODE_PRIVATE);
    // A missing isDoctor key counts as 1, which selects the default-or-referral query below.
    userType = prefs.getInt("isDoctor", 1);
    this.pageCount = pageCount;
    this.pageTitles = pageTitles;
    viewType = vType;

    // view type 0 lists every centre, the others only the centres this user may see
    if(viewType != 0)
    {
      String selectQuery;

      // User type 1 gets centres flagged as default or referral; any other value gets centres
      // flagged as finance manager.
      if(userType == 1)
      {
        selectQuery = "SELECT  *  FROM multicentersupport WHERE multicenterisDefault =  1 OR multicenterisReferral  =  1";
      }
      else
      {
        selectQuery = "SELECT  *  FROM multicentersupport WHERE multicenterisFinanceManager =  1";
      }

      SQLiteDatabase db = dbHelper.getReadableDatabase();
      Cursor c = db.rawQuery(selectQuery, null);
      // The loop reads exactly getCount rows and moves the cursor on after each one; on an empty
      // result moveToFirst finds no row and the loop never runs.
      c.moveToFirst();
      ArrayList<LabAccount> multicenterList = new ArrayList<>();
      // If no rows match, labs is an empty list, as for view type 0.
      if (c.getCount() > 0)
      {
        for (int i = 0; i < c.getCount(); i++)
        {
          LabAccount lab = new LabAccount();
          // Each column is looked up by name, so every column read here has to exist in the table.
          lab.setLabId(c.getInt(c.getColumnIndex("multicenterLabId")));
          lab.setLabName(c.getString(c.getColumnIndex("multicenterLabName")));
          lab.setLabArea(c.getString(c.getColumnIndex("multicenterLabArea")));
          lab.setLabToken(c.getString(c.getColumnIndex("multicenterLabToken")));
          lab.setLabUsername(c.getString(c.getColumnIndex("multicenterLabUsername")));
          lab.setIsDefault(c.getInt(c.getColumnIndex("multicenterisDefault")));
          lab.setIsReferral(c.getInt(c.getColumnIndex("multicenterisReferral")));
          lab.setIsFinanceManager(c.getInt(c.getColumnIndex("multicenterisFinanceManager")));
          multicenterList.add(lab);
          c.moveToNext();
        }
      }
      c.close();
      this.labs = multicenterList;
    }
    else
    {
      SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
      Cursor c =  dbRead.rawQuery("SELECT  * FROM multicentersupport", null);
      ArrayList<LabAccount> multicenterList = new ArrayList<>();
      // The null check guards both the row reading here and the close below.
      if (c != null && c.getCount() > 0)
      {
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++)
        {
          LabAccount lab = new LabAccount();
          lab.setLabId(c.getInt(c.getColumnIndex("multicenterLabId")));
          lab.setLabName(c.getString(c.getColumnIndex("multicenterLabName")));
          lab.setLabArea(c.getString(c.getColumnIndex("multicenterLabArea")));
          lab.setLabToken(c.getString(c.getColumnIndex("multicenterLabToken")));
          lab.setLabUsername(c.getString(c.getColumnIndex("multicenterLabUsername")));
          lab.setIsDefault(c.getInt(c.getColumnIndex("multicenterisDefault")));
          lab.setIsReferral(c.getInt(c.getColumnIndex("multicenterisReferral")));
          lab.setIsFinanceManager(c.getInt(c.getColumnIndex("multicenterisFinanceManager")));
          multicenterList.add(lab);
          c.moveToNext();
        }
      }
      if (c != null)
      {
        c.close();
      }

      this.labs = multicenterList;
    }
  }

  // number of pages
  @Override
  public int getCount()
  {
    return pageCount;
  }

  // title of a page
  @Override
  public CharSequence getPageTitle(int position)
  {
    return pageTitles[position];
  }

  // fragment of a page: view type 2 shows finance, the others the dashboard
  @Override
  public Fragment getItem(int position)
  {
    if(viewType == 2)
    {
      // Each call returns a new fragment built from the shared labs list and the requested
      // position.
      return new FinanceFragment(context, labs, position);
    }
    else
    {
      return new DashboardFragment(context, labs, position);
    }
  }
}
