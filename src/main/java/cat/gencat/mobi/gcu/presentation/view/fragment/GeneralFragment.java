/*
 * Base fragment that, in onCreate, obtains a ScreenTracker from ProviderTrackers and keeps it in a
 * protected field for subclasses to report screen names.
 */
package cat.gencat.mobi.gcu.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cat.gencat.mobi.gcu.presentation.analytics.ProviderTrackers;
import cat.gencat.mobi.gcu.presentation.analytics.ScreenTracker;

import java.util.Objects;

/**
 * Base fragment providing the screen tracker
 */
public class GeneralFragment extends Fragment {

    /**
     * Null until onCreate runs; subclasses can use it after calling super.onCreate.
     */
    protected ScreenTracker screenTracker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();
    }

    private void inject(){
        // requireNonNull throws a NullPointerException if the fragment has no activity at this
        // point.
        screenTracker = new ProviderTrackers(Objects.requireNonNull(getActivity()).getApplicationContext())
                .provideScreenTracker();
    }
}
