/*
 * Shows a tab whose web area first holds a two-line hint and, when the refresh item is chosen,
 * loads the "numere-norocoase" element of the draw statistics page. The fragment loads nothing
 * itself: each display goes through MainActivity's WebViewLoad_HTMLMessage or
 * WebViewLoad_URL_JSOUP, with the view kept from onCreateView, so that view must exist before
 * either call. A refresh is replaced by an error message when MainActivity reports no connection,
 * and is skipped while the tab's progress bar is visible. The host must be a MainActivity that
 * implements OnFragmentInteractionListener, or attaching or showing the tab throws
 * ClassCastException.
 */
package loto.ro_loto_6_49;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The tab that shows the six numbers drawn most often from loto.ro's statistics page.
 * Use the {@link LuckyNumbers_Fragment#newInstance} factory method to create an instance of this fragment.
 */
public class LuckyNumbers_Fragment extends Fragment {
    /**
     * Keys under which newInstance stores its two strings in the arguments Bundle and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stay null when the fragment was built without an arguments Bundle.
     */
    private String mParam1;
    private String mParam2;

    // keeps the content of the fragment's tab that gets drawn on the screen
    View Lucky_FragmentView;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The system recreates fragments through this constructor, so it must stay public and take no
     * arguments; values travel through setArguments instead.
     */
    public LuckyNumbers_Fragment() {
        // Required empty public constructor
    }

    /**
     * Putting the values in the arguments Bundle, not in fields, lets them survive when the system
     * recreates the fragment.
     */
    public static LuckyNumbers_Fragment newInstance(String param1, String param2) {
        LuckyNumbers_Fragment fragment = new LuckyNumbers_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was made with the bare constructor, so the
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Without this call onCreateOptionsMenu is never invoked and the refresh item does not
        // appear for this tab.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Lucky_FragmentView = inflater.inflate(R.layout.fragment_lucky_numbers_, container, false);
        // Kept in a field because later callbacks hand it to MainActivity, which finds the web
        // area and progress bar inside it.
        return Lucky_FragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Until the first refresh the tab shows this hint at full scale with no progress bar.
        super.onViewCreated(view, savedInstanceState);

        // Display an instructional message
        ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(
                ((MainActivity)getActivity()).HTML_EmptyContent,
                getString(R.string.refresh_description_line1),
                getString(R.string.refresh_description_line2),
                Lucky_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE,
                ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds only the refresh item; the activity's own menu items come from the activity.
        inflater.inflate(R.menu.web_refresh_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh id is handled here; any other id goes straight to the base
        // implementation.
        switch (item.getItemId()) {
            case R.id.action_web_refresh:
                // The offline message replaces whatever the web area showed before, and no request
                // is made.
                if (!(((MainActivity)getActivity()).isInternetOnline())) {
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(
                            ((MainActivity)getActivity()).HTML_EmptyContent,
                            getString(R.string.check_internet_connection_error),
                            ((MainActivity)getActivity()).HTML_NoContent,
                            Lucky_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE,
                            ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                }
                else {
                    // The progress bar belongs to the web area nested in this tab's layout, so it
                    // is looked up from this tab's view.
                    ProgressBar pb = (ProgressBar) Lucky_FragmentView.findViewById(R.id.WebProgressBar);
                    // A visible progress bar means a load is still running, so the refresh is ignored
                    if (!(pb.getVisibility() == View.VISIBLE))
                        ((MainActivity)getActivity()).WebViewLoad_URL_JSOUP(
                                "http://loto.ro/jocuri/649_si_noroc/statistici.html",
                                "numere-norocoase",
                                Lucky_FragmentView,
                                ((MainActivity)getActivity()).DEFAULT_WEB_SCALE,
                                ((MainActivity)getActivity()).PROGRESS_BAR_NEEDED);
                }
                // After a refresh the result still comes from the base Fragment implementation,
                // which returns false, so the item is not reported as consumed here.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards to the host only while attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The Activity form of onAttach is the one this fragment overrides, so the listener check runs
     * on every attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with the activity's name so the failure says which host lacks the
            // interface.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps onButtonPressed from calling into an activity the fragment
        // has left.
        mListener = null;
    }

    /**
     * The host activity must implement this; onAttach enforces it with a cast.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
