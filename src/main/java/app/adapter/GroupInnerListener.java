package app.adapter;

/**
 * TestListAdapter child callback bound to the GroupAdapter that created it.
 */
public class GroupInnerListener implements TestListAdapter.OnTestClickListener {
    public final GroupAdapter owner;

    public GroupInnerListener(GroupAdapter owner){
        this.owner = owner;
    }
}
