package app.adapter;

/**
 * InnerListAdapter child callback bound to the GroupAdapter that created it.
 */
public class GroupInnerListener implements InnerListAdapter.ChildListener {
    public final GroupAdapter owner;

    public GroupInnerListener(GroupAdapter owner){
        this.owner = owner;
    }
}
