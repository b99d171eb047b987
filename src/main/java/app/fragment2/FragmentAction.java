package app.fragment2;

import androidx.fragment.app.h0_2;

public abstract class FragmentAction extends BaseFragmentAction {
    public FragmentAction(h0_2 fragmentManager, String tag) {
        super(fragmentManager, tag);
    }
}
