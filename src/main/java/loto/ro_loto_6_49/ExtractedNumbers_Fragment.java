package loto.ro_loto_6_49;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ExtractedNumbers_Fragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ExtractedNumbers_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExtractedNumbers_Fragment extends Fragment
        implements Ticket_Fragment.OnFragmentInteractionListener,
        TicketBalls_Fragment.OnFragmentInteractionListener,
        WebContent_Fragment.OnFragmentInteractionListener,
        View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    // keeps the content of the fragment's tab that gets drawn on the screen
    View Extracted_FragmentView;

    int indexSR = 0;
    // game type passed on when highlighting the numbers
    int GameType = 0;

    int GameNumberCounter = 0;

    private OnFragmentInteractionListener mListener;
    // The AdView to be used with Admob ads
    private AdView mAdView;

    public ExtractedNumbers_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ExtractedNumbers_Fragment.
     */
    // TODO: Rename and change types and number of parameters
    public static ExtractedNumbers_Fragment newInstance(String param1, String param2) {
        ExtractedNumbers_Fragment fragment = new ExtractedNumbers_Fragment();
        Bundle args = new Bundle();
        // Parameters go through the arguments Bundle so they are restored when the system
        // recreates the fragment.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Without this, onCreateOptionsMenu is never called and the refresh action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Display an instructional message
        ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(
                ((MainActivity)getActivity()).HTML_EmptyContent,
                getString(R.string.refresh_description_line1),
                getString(R.string.refresh_description_line2),
                Extracted_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE,
                ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);

        // Extracted_FragmentView was set in onCreateView, which always runs before onViewCreated.
        // The save button starts disabled because there are no draw numbers yet.
        ImageButton ib = (ImageButton) Extracted_FragmentView.findViewById(R.id.saveNumbers);
        ib.setClickable(false);
        ib.setBackgroundResource(R.drawable.app_oval_disabled_drawable); // no results

        // Gets the ad view defined in layout/fragment_extracted_numbers_.xml
        mAdView = (AdView) Extracted_FragmentView.findViewById(R.id.adView);
        // Initiate a generic request to load AdView into the layout
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Extracted_FragmentView = inflater.inflate(R.layout.fragment_extracted_numbers_, container, false);
        ImageButton SaveButton = (ImageButton) Extracted_FragmentView.findViewById(R.id.saveNumbers);

        // One listener serves only the save button, so onClick does not check which view was
        // clicked.
        SaveButton.setOnClickListener(this);

        ProgressBar pb = (ProgressBar) Extracted_FragmentView.findViewById(R.id.WebProgressBar);
        pb.setIndeterminate(true);
        // Kept hidden until a load that needs progress shows it. Its visibility is also the busy
        // flag checked on refresh.
        pb.setVisibility(View.INVISIBLE);

        WebView WebResults = (WebView) Extracted_FragmentView.findViewById(R.id.WebContent);
        // Set web background so the value of CSS element background:transparent will be used
        WebResults.setBackgroundColor(Color.TRANSPARENT);

        return Extracted_FragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_web_refresh:
                // show an error instead of refreshing when no Internet connection is available
                if (!(((MainActivity)getActivity()).isInternetOnline())) {
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(
                            ((MainActivity)getActivity()).HTML_EmptyContent,
                            getString(R.string.check_internet_connection_error),
                            ((MainActivity)getActivity()).HTML_NoContent,
                            Extracted_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE,
                            ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                }
                else {
                    ProgressBar pb = (ProgressBar) Extracted_FragmentView.findViewById(R.id.WebProgressBar);
                    // A visible progress bar means a load is still running, so a repeated refresh
                    // is ignored rather than starting an overlapping request.
                    if (!(pb.getVisibility() == View.VISIBLE))
                        doRefreshExtractedNumbers();
                }
                break;
        }
        // The refresh item is handled here, but the superclass result is still returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.web_refresh_menu, menu);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails early on attach if the host activity cannot receive interaction callbacks.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // Release the AdView's resources
        if (mAdView != null){
            // The ad is released before the fragment finishes being destroyed. It may be null if
            // the view was never created.
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity reference is dropped so a detached fragment does not hold it.
        mListener = null;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View view) {
        // Disabled before the request so the same numbers cannot be submitted twice. Only a
        // refresh that finds results turns it back on.
        ImageButton ib = (ImageButton) Extracted_FragmentView.findViewById(R.id.saveNumbers);
        ib.setClickable(false);
        ib.setBackgroundResource(R.drawable.app_oval_disabled_drawable);
        int VALID_NUMBERS_COUNT = 6;

        String[] ExtractedNumbers = new String[VALID_NUMBERS_COUNT];

        // Retrieve the extracted numbers from GUI balls by iterating through the bubble controls and updating the related array
        for (int i = 0; i < VALID_NUMBERS_COUNT; i++) {
            // Assumes the six ball button ids are consecutive integers starting at ball1, so ball1 + 5
            // is the sixth ball.
            Button b = (Button) Extracted_FragmentView.findViewById(R.id.ball1 + i);
            ExtractedNumbers[i] = String.valueOf(b.getText());
        }

        if (((MainActivity)getActivity()).isInternetOnline()) {
            ((MainActivity)getActivity()).WebViewLoad_HTMLPage(
                    ((MainActivity)getActivity()).getLotoResults(ExtractedNumbers, 0),
                    Extracted_FragmentView,// expects a WebView object
                    ((MainActivity)getActivity()).DEFAULT_WEB_SCALE,
                    ((MainActivity)getActivity()).PROGRESS_BAR_NEEDED);
        }
        else // Display an informational block on error
            ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(
                    ((MainActivity)getActivity()).HTML_EmptyContent,
                    getString(R.string.check_internet_connection_error),
                    ((MainActivity)getActivity()).HTML_NoContent,
                    Extracted_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE,
                    ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
    }

    // Loads the latest draw results from Loto.ro and shows the extracted numbers on the ticket balls
    public void doRefreshExtractedNumbers() {

        // implictly clear the previously extracted numbers
        ((MainActivity)getActivity()).doResetTicketBallsArea(Extracted_FragmentView);

        // Returns null when the results block is not found. In that case the save button stays
        // disabled and no numbers are stored or highlighted.
        Element Extracted_WebElement = ((MainActivity)getActivity()).WebViewLoad_URL_JSOUP_Class(
                "http://loto.ro/jocuri/649_si_noroc/rezultate_extragere.html",
                "rezultate-extrageri-content",
                Extracted_FragmentView, // expects a WebView object
                ((MainActivity)getActivity()).ZOOM_IN_WEB_SCALE,
                ((MainActivity)getActivity()).PROGRESS_BAR_NEEDED);

        // Refresh command was made and results were found
        if (Extracted_WebElement != null) {
            // The save button is only enabled when a draw was actually parsed.
            ImageButton ib = (ImageButton) Extracted_FragmentView.findViewById(R.id.saveNumbers);
            ib.setClickable(true);
            ib.setBackgroundResource(R.drawable.app_oval_drawable);

            int VALID_NUMBERS_COUNT = 6;

            // local variables
            String[] ExtractedNumbers = new String[VALID_NUMBERS_COUNT];
            String currentBall; // used to extract each individual ball from the returned string

            // get the sequence of imgages defining the extracted numbers
            int currentPosition = 0;
            Elements webImages = Extracted_WebElement.getElementsByAttributeValueContaining("src",
                    "/bundles/lotofrontend/images/bile/");
            // sample words extracted
            // /bundles/lotofrontend/images/bile/10.png
            // /bundles/lotofrontend/images/bile/6.png
            // /bundles/lotofrontend/images/bile/5.png
            // /bundles/lotofrontend/images/bile/19.png
            // /bundles/lotofrontend/images/bile/12.png
            // /bundles/lotofrontend/images/bile/1.png

            // store the extracted numbers
            for (Element webImage : webImages) {
                currentBall = webImage.toString();
                // Each matching image fills the next of the six slots in page order. A seventh
                // image would throw ArrayIndexOutOfBoundsException, and fewer than six leave the
                // remaining slots null.
                int startPos = currentBall.indexOf("e/") + 2;
                int endPos = currentBall.indexOf(".png");
                // The first "e/" in the src is the one in "bile/". For
                // "/bundles/lotofrontend/images/bile/10.png", startPos lands on "1" and endPos on
                // ".png", so the stored text is "10".
                ExtractedNumbers[currentPosition++] = currentBall.substring(startPos, endPos);
            }

            // save the extracted numbers into a local variable for future usage
            ((MainActivity)getActivity()).ExtractedNumbersFromLottery = ExtractedNumbers;

            // Got the numbers, now display them on the ticket balls
            ((MainActivity)getActivity()).doHighlightGeneratedNumbers(Extracted_FragmentView, ExtractedNumbers,
                    ((MainActivity)getActivity()).WITH_NO_WEB_RESULTS, ((MainActivity)getActivity()).SHOW_NO_EXTRACTED_NUMBERS,
                    ((MainActivity)getActivity()).DO_SHOW_BALLS, GameType);
        } // HTTP Request returned valid results
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        public void onFragmentInteraction(Uri uri);
    }


}
