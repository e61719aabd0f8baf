/*
 * Supplies the tabs of a report pager. Each constructor fixes the tab titles and the fields that
 * getItem later reads to pick a fragment. The form-based constructors branch on form.isReferral.
 * The type-based ones branch on pageCount and forward pageType to the fragments. fetchMode 1
 * passes the stored start and end dates to the fragments, and several branches reset fetchMode to
 * 0 after building tab 1, so any later getItem call builds its fragment without dates.
 */
package app.adapter;

import androidx.fragment.app.Fragment;

import app.model.UserProfile;

import app.ui.TestNameFragment;
import app.ui.LabReportsFragment;
import app.ui.IncompleteReportsFragment;
import app.ui.CompletedReportsFragment;
import app.ui.PendingReportsFragment;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

import java.util.Date;

/**
 * Builds tab fragments either from a form or from a pageType/pageCount pair. The constructor used
 * decides which branch of getItem applies.
 */
public class FormPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The array length sets the tab count. getPageTitle indexes it directly, so a position outside
     * 0 to length - 1 throws ArrayIndexOutOfBoundsException.
     */
    public CharSequence[] titles;
    public Date startDate = null;
    public Date endDate = null;
    public UserProfile form;
    /**
     * 1 means the fragments receive startDate and endDate. Any other value builds them without
     * dates.
     */
    public int fetchMode = 0;
    /**
     * These defaults send both form constructors down the pageType == 1 branch of getItem.
     */
    public int pageType = 1;
    public int pageCount = 3;

    public FormPagerAdapter(FragmentManager fm, UserProfile form) {
        super(fm);
        this.form = form;
        // isReferral 0 gives patient-name and test-name tabs. Any other value gives Completed and
        // Pending.
        if (form.isReferral == 0) {
            titles = new CharSequence[]{"Patient Name", "Test Name"};
        } else {
            titles = new CharSequence[]{"Completed", "Pending"};
        }
    }

    /**
     * Chooses titles by the same rule as the form constructor, but the patient and test labels
     * gain a "By" prefix.
     */
    public FormPagerAdapter(FragmentManager fm, Date startDate, Date endDate, int fetchMode, UserProfile form) {
        super(fm);
        this.startDate = startDate;
        this.endDate = endDate;
        this.fetchMode = fetchMode;
        this.form = form;
        if (form.isReferral == 0) {
            titles = new CharSequence[]{"By Patient Name", "By Test Name"};
        } else {
            titles = new CharSequence[]{"Completed", "Pending"};
        }
    }

    @Override
    public int getCount() {
        // Tab count equals the title count, so getItem must cover positions 0 to titles.length - 1.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (pageType == 1) {
            if (form.isReferral == 0) {
                if (position == 0) {
                    // fetchMode is not reset on this tab, so tab 1 built afterwards still sees it.
                    // If tab 1 is built first, its reset makes a later build of tab 0 skip the
                    // dates.
                    return (fetchMode != 1) ? new LabReportsFragment(form) : new LabReportsFragment(startDate, endDate, form);
                } else if (position == 1) {
                    if (fetchMode != 1) {
                        return new TestNameFragment();
                    } else {
                        // Resets after one use, so a rebuild of either tab, for example after the
                        // pager drops and recreates it, comes back without the date range.
                        fetchMode = 0;
                        return new TestNameFragment(startDate, endDate);
                    }
                }
            } else {
                if (position == 0) {
                    // For referral forms both tabs are LabReportsFragment, told apart by the
                    // trailing 0 (the "Completed" title) or 1 (the "Pending" title).
                    return (fetchMode != 1) ? new LabReportsFragment(form, 0) : new LabReportsFragment(startDate, endDate, form, 0);
                } else if (position == 1) {
                    if (fetchMode != 1) {
                        return new LabReportsFragment(form, 1);
                    } else {
                        fetchMode = 0;
                        return new LabReportsFragment(startDate, endDate, form, 1);
                    }
                }
            }
        } else {
            // Reached only when pageType is not 1, which only the two type-based constructors can
            // set.
            if (pageCount == 0) {
                if (position == 0) {
                    return (fetchMode != 1) ? new IncompleteReportsFragment() : new IncompleteReportsFragment(pageType);
                } else if (position == 1) {
                    return (fetchMode != 1) ? new PendingReportsFragment() : new PendingReportsFragment(pageType);
                } else if (position == 2) {
                    if (fetchMode != 1) {
                        return new CompletedReportsFragment();
                    } else {
                        // This three-tab branch never resets fetchMode, so every rebuild of these
                        // tabs keeps the date range.
                        return new CompletedReportsFragment(startDate, endDate, pageType);
                    }
                }
            } else {
                if (position == 0) {
                    return (fetchMode != 1) ? new LabReportsFragment(pageType, 0) : new LabReportsFragment(startDate, endDate, pageType, 0);
                } else if (position == 1) {
                    if (fetchMode != 1) {
                        return new LabReportsFragment(pageType, 1);
                    } else {
                        fetchMode = 0;
                        return new LabReportsFragment(startDate, endDate, pageType, 1);
                    }
                }
            }
        }
        // Each branch handles exactly the positions its titles array yields (0 to 1, or 0 to 2
        // when pageCount is 0), so getCount keeps requests within them.
        return null;
    }

    /**
     * Leaves form null, so callers must pass a pageType other than 1. getItem's pageType 1 branch
     * reads form.isReferral.
     */
    public FormPagerAdapter(FragmentManager fm, int pageType, int pageCount) {
        super(fm);
        this.pageType = pageType;
        this.pageCount = pageCount;

        // pageCount 0 gives three titles, matching positions 0 to 2 in getItem. Any other value gives
        // two.
        if (pageCount == 0) {
            titles = new CharSequence[]{"Incomplete", "Pending", "Dispatched"};
        } else {
            titles = new CharSequence[]{"Completed", "Pending"};
        }

    }

    /**
     * Date-range form of the type-based constructor. The titles follow the same pageCount rule.
     */
    public FormPagerAdapter(FragmentManager fm, Date startDate, Date endDate, int fetchMode, int pageType, int pageCount) {
        super(fm);
        this.startDate = startDate;
        this.endDate = endDate;
        this.fetchMode = fetchMode;
        this.pageType = pageType;
        this.pageCount = pageCount;

        if (pageCount == 0) {
            titles = new CharSequence[]{"Incomplete", "Pending", "Dispatched"};
        } else {
            titles = new CharSequence[]{"Completed", "Pending"};
        }
    }
}
