/*
 * Generates a lottery line from random numbers fetched over the network, shows it in the
 * fragment's ticket area and lets the user save it to a free slot. A Generate click builds a
 * generateNumbersTask. That task checks the remote daily quota, then requests lines of the chosen
 * length until enough distinct numbers in 1..49 are marked. In by-exclusion mode it marks all but
 * one line's worth and keeps the unmarked ones. The spinner sets GameNumberCounter and GameType,
 * which the task copies, and onPostExecute leaves the result in justGeneratedNumbers for
 * doSaveNumbers.
 */
package loto.ro_loto_6_49;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Acts as its own click and spinner listener. The host must implement
 * OnFragmentInteractionListener, which onAttach enforces, and must be a MainActivity, since nearly
 * every method casts getActivity() to it for network, message and storage helpers.
 */
public class GenerateNumbers_Fragment extends Fragment implements Ticket_Fragment.OnFragmentInteractionListener,
        TicketBalls_Fragment.OnFragmentInteractionListener,
        WebContent_Fragment.OnFragmentInteractionListener,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Upper end of the quota scale: doUpdateQuotaProgressArea clamps into 0..this value and
     * divides by it, so 250000 remaining shows as 25%.
     */
    int MAX_DAILY_QUOTA_AVAILABLE = 1000000;
    /**
     * Lower quota bound, also the fallback checkDailyAvailableQuota uses when the quota text does
     * not parse.
     */
    int MIN_DAILY_QUOTA_AVAILABLE = 0;
    /**
     * Parse fallback for a returned number; since 0 is also below MIN_GENERATED_NUMBER, a garbled
     * entry and a literal 0 are both rejected by the same range test.
     */
    int NOT_A_VALID_NUMBER = 0;
    /**
     * Written by doUpdateQuotaProgressArea and read by onPrepareOptionsMenu after
     * invalidateOptionsMenu, so the menu item shows the latest percent.
     */
    int MenuAvailableQuotaPercent = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View Generate_FragmentView;
    private String mParam1;
    private String mParam2;
    /**
     * Dash-joined two-digit result of the last complete generation, e.g. "03-17-22-30-41-49";
     * empty until a run succeeds, which doSaveNumbers treats as nothing to save.
     */
    private String justGeneratedNumbers = "";
    /**
     * Game type paired with justGeneratedNumbers, taken from the task rather than the spinner so
     * it matches the numbers even if the spinner moved during the run.
     */
    private int justGeneratedGameType = 0;
    /**
     * Last selected spinner position; GameType and GameNumberCounter are both derived from it in
     * onItemSelected.
     */
    int indexSR = 0;
    int GameType = 0;
    int GameNumberCounter = 0;
    /**
     * Kept so onDestroy can cancel a generation still in progress; each Generate click replaces
     * the reference.
     */
    AsyncTask<Void, String, Long> NumberGeneratorAsyncTask;
    private OnFragmentInteractionListener mListener;
    private AdView mAdView;

    public GenerateNumbers_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GenerateNumbers_Fragment.
     */
    public static GenerateNumbers_Fragment newInstance(String param1, String param2) {
        GenerateNumbers_Fragment fragment = new GenerateNumbers_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; the empty
        // constructor leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        setHasOptionsMenu(true); // Allow Fragment to join the Activity Options Menu
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Update the QUOTA AREA with the percentage of remained available quota
        int[] checkDailyAvailableQuotaResult = checkDailyAvailableQuota();
        // Element 0 is the connection status code and element 1 the remaining quota; the quota
        // display is refreshed even when the status is an error.
        int availableQuota = checkDailyAvailableQuotaResult[1];
        doUpdateQuotaProgressArea(availableQuota);

        // Any of the three connection failure codes replaces the intro text with the connection
        // error message; every other code, including OK, shows the app name and description.
        if (
                (checkDailyAvailableQuotaResult[0] == ((MainActivity)getActivity()).INTERNET_CONNECTION_ERROR) ||
                (checkDailyAvailableQuotaResult[0] == ((MainActivity)getActivity()).INTERNET_BAD_URL) ||
                (checkDailyAvailableQuotaResult[0] == ((MainActivity)getActivity()).INTERNET_RESPONSE_ERROR) ) {
            ((MainActivity)getActivity()).WebViewLoad_HTMLMessage((((MainActivity)getActivity()).HTML_EmptyContent),
                    getString(R.string.check_internet_connection_error),
                    ((MainActivity)getActivity()).HTML_NoContent,
                    Generate_FragmentView,
                    ((MainActivity)getActivity()).FULL_WEB_SCALE,
                    ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
        }
        else {
            ((MainActivity)getActivity()).WebViewLoad_HTMLMessage((((MainActivity)getActivity()).HTML_EmptyContent),
                    getString(R.string.app_name),
                    getString(R.string.app_description),
                    Generate_FragmentView,
                    ((MainActivity)getActivity()).FULL_WEB_SCALE,
                    ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
        }

        // If no generated numbers exists, Save Button MUST BE inactive
        ImageButton ib = (ImageButton)Generate_FragmentView.findViewById(R.id.saveNumbers);     //   <---- deactivate
        // Turning off clickability and swapping in the disabled drawable is how this code marks
        // the button off; doSaveNumbers does the same after a save.
        ib.setClickable(false);
        ib.setBackgroundResource(R.drawable.app_oval_disabled_drawable);

        CheckBox cb = (CheckBox)Generate_FragmentView.findViewById(R.id.chkByExclusion);
        // Restores the by-exclusion choice from the shared preference "byExclusion", false if
        // never stored; the task reads the checkbox itself, not the preference, when it starts.
        cb.setChecked(((MainActivity)getActivity()).sharedPreferences.getBoolean("byExclusion", false));

        ProgressBar pb = (ProgressBar)Generate_FragmentView.findViewById(R.id.WebProgressBar);
        pb.setVisibility(View.INVISIBLE);

        // Ads
        mAdView = (AdView) Generate_FragmentView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Generate_FragmentView = inflater.inflate(R.layout.fragment_generate_numbers_, container, false);

        Button GenerateButton = (Button)Generate_FragmentView.findViewById(R.id.GenerateGO);
        // Both buttons route to this fragment's onClick, which dispatches on the view id.
        GenerateButton.setOnClickListener(this);

        // Save button
        ImageButton SaveButton = (ImageButton)Generate_FragmentView.findViewById(R.id.saveNumbers);
        SaveButton.setOnClickListener(this);

        ProgressBar pb = (ProgressBar)Generate_FragmentView.findViewById(R.id.WebProgressBar);
        pb.setIndeterminate(true);
        // Hidden until a generation starts; onPreExecute shows it and onPostExecute hides it
        // again.
        pb.setVisibility(View.INVISIBLE);

        WebView WebResults = (WebView)Generate_FragmentView.findViewById(R.id.WebContent);
        WebResults.setBackgroundColor(Color.TRANSPARENT);

        Spinner spinner = (Spinner) Generate_FragmentView.findViewById(R.id.SR_options);
        // Entries come from R.array.SR_array, and their positions are the indexes getNumberCounter
        // and getGameType map, so reordering the array changes which count and type each entry
        // means.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Generate_FragmentView.getContext(),
                R.array.SR_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);          // Specify the layout to use when the list of choices appears
        spinner.setAdapter(adapter);                                                     // Apply the adapter to the spinner
        spinner.setOnItemSelectedListener(this);

        return Generate_FragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generate_numbers_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);

        // gets the quota refresh menu option index (see menu generate_numbers_menu, resource id /action_quota_refresh)
        MenuItem mi = menu.getItem(0);
        // Item 0 must be the quota item in generate_numbers_menu; its condensed title carries the
        // percent, e.g. "25%", which onOptionsItemSelected later shows as an alert title.
        mi.setTitleCondensed(String.valueOf(MenuAvailableQuotaPercent) + "%");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Shows the current percent text with an explanatory description; the event is still
            // passed on to the superclass afterwards.
            case R.id.action_quota_refresh:
                ((MainActivity)getActivity()).doAlertShow(
                        item.getTitleCondensed().toString(),
                        getString(R.string.generate_available_quota_percent_description),
                        getString(R.string.OK_button_text));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onButtonPressed(Uri uri) {
        // mListener is null between onDetach and the next onAttach, so calls in that window are
        // dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a message naming the
            // activity, instead of later on first use.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // A generation still pending or running is cancelled: cancel(true) interrupts the worker
        // and doGenerateNumbers checks isCancelled between requests. AsyncTask then calls
        // onCancelled instead of onPostExecute, so the completion code never touches this
        // fragment's views.
        if (NumberGeneratorAsyncTask != null) {
            if ((NumberGeneratorAsyncTask.getStatus() == AsyncTask.Status.RUNNING) ||
                    (NumberGeneratorAsyncTask.getStatus() == AsyncTask.Status.PENDING)) {
                NumberGeneratorAsyncTask.cancel(true);
            }
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed stops reaching an activity the fragment has left.
        mListener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        ((MainActivity)getActivity()).doToastShow(parent.getItemAtPosition(pos).toString());
        // Running tasks are not affected, since each task copies GameNumberCounter and GameType
        // when it is built.
        indexSR = pos;
        // Example: position 1 gives GameType 48 and a counter of 9; position 2 gives 49 and the
        // default 10.
        GameType = getGameType(indexSR);
        GameNumberCounter = getNumberCounter(indexSR);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    @Override
    public void onClick(View buttonView) {
        switch (buttonView.getId()) {
            case  R.id.GenerateGO:
                // onPreExecute disables this button before the background work starts, so a new
                // task is not normally started while one is running.
                NumberGeneratorAsyncTask = new generateNumbersTask().execute();
                break;
            case  R.id.saveNumbers:
                // Saves whatever justGeneratedNumbers currently holds; the save button's clickable
                // state is how the UI gates this.
                doSaveNumbers();
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Keeps every link inside the WebView it was clicked in by loading the URL itself and
         * reporting it handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Background generator for one line. Field initializers run when the task is built on a
     * Generate click, so ONE_FULL_LINE_OF_NUMBERS and LINE_GAME_TYPE keep the GameNumberCounter and
     * GameType of that moment. A later spinner change does not affect a task that is already running.
     */
    private class generateNumbersTask extends AsyncTask<Void,String,Long> {

        /**
         * Result codes returned by doInBackground; onPostExecute maps 1 to 4 to messages, and
         * NO_ERROR_CODE falls to its default branch.
         */
        final int NO_ERROR_CODE = 0;
        final int NO_INTERNET_ERROR = 1;
        final int NO_AVAILABLE_QUOTA_ERROR = 2;
        final int RANDOM_WWW_RESPONSE_ERROR = 3;
        final int LINE_OF_NUMBERS_ERROR = 4;
        final int ASYNC_TASK_CANCELLED = 5;
        /**
         * Size of the number pool; ExtractedRandomNumbers index i stands for ball i + 1.
         */
        int ALL_NUMBERS = 49;
        int ONE_FULL_LINE_OF_NUMBERS = GameNumberCounter;
        int LINE_GAME_TYPE = GameType;
        int MIN_GENERATED_NUMBER = 1;
        int MAX_GENERATED_NUMBER = 49;
        /**
         * Allocated in onPreExecute, which always runs before doInBackground, so
         * doGenerateSixNumbers can index it directly.
         */
        boolean[] ExtractedRandomNumbers = null;
        /**
         * Target count of distinct marked numbers; onPreExecute changes it to ALL_NUMBERS minus
         * the line length in by-exclusion mode, e.g. 49 - 6 = 43.
         */
        int numbersToBeGenerated = ONE_FULL_LINE_OF_NUMBERS;
        int numbersAlreadyGenerated = 0;
        boolean byExclusion = false;
        /**
         * Raw text of the last fetched line, published as progress in by-exclusion mode.
         */
        String oneLineOfNumbers = null;
        String progressMessage = null;

        /**
         * One request round: checks the quota again, fetches one line of ONE_FULL_LINE_OF_NUMBERS
         * numbers, and marks each new number until the target is reached. Returns an error code,
         * and on any error resets numbersAlreadyGenerated so onPostExecute will not display a
         * partial set.
         */
        public int doGenerateSixNumbers() {
            int generateErrorCode = NO_ERROR_CODE;
            oneLineOfNumbers = "";

            // Request available quota
            int[] checkDailyAvailableQuota_Response = checkDailyAvailableQuota();
            int internetError   = checkDailyAvailableQuota_Response[0];
            int availableQuota  = checkDailyAvailableQuota_Response[1];

            if (!(internetError == ((MainActivity) getActivity()).INTERNET_CONNECTION_ERROR ||
                    internetError == ((MainActivity) getActivity()).INTERNET_BAD_URL ||
                    internetError == ((MainActivity) getActivity()).INTERNET_RESPONSE_ERROR)
                    ) {
                // Only a negative quota counts as exhausted; a quota that failed to parse becomes
                // 0 and the round still proceeds.
                if (availableQuota < MIN_DAILY_QUOTA_AVAILABLE) {
                    // if ERROR GENERATE message: NO AVAILABLE QUOTA!
                    generateErrorCode = NO_AVAILABLE_QUOTA_ERROR;
                } else {
                    // Request one line of random numbers for the current game type
                    String[] getRandomResults = ((MainActivity) getActivity()).getWebPageLine(getString(R.string.web_get_X_numbers_url ,ONE_FULL_LINE_OF_NUMBERS));
                    // An unparsable status falls back to INTERNET_CONNECTION_ERROR and so is
                    // treated as not OK; element 1 is the body, expected as dash-separated
                    // numbers.
                    int returnedCode    = ((MainActivity) getActivity()).convertString2Integer(getRandomResults[0], ((MainActivity) getActivity()).INTERNET_CONNECTION_ERROR);
                    oneLineOfNumbers    = getRandomResults[1];
                    String generatedRandomNumbers[] = oneLineOfNumbers.split("-");

                    if (returnedCode == ((MainActivity) getActivity()).INTERNET_OK) {
                        // Check the generated numbers are valid and not duplicate ones
                        if (generatedRandomNumbers.length == ONE_FULL_LINE_OF_NUMBERS) {
                            for (int i = 0 ; i < ONE_FULL_LINE_OF_NUMBERS ; i++) {
                                int currentNumber = ((MainActivity) getActivity()).convertString2Integer(generatedRandomNumbers[i], NOT_A_VALID_NUMBER);
                                // Rejects entries that do not parse or fall outside 1..49; the
                                // break ends this line and the error code ends the whole run.
                                if (currentNumber == NOT_A_VALID_NUMBER || (currentNumber < MIN_GENERATED_NUMBER) || (currentNumber > MAX_GENERATED_NUMBER)) {
                                    generateErrorCode = LINE_OF_NUMBERS_ERROR;
                                    break;
                                } else {
                                    // Repeats of already marked numbers are skipped, and once the
                                    // target is reached the rest of the line is ignored. Example
                                    // with target 6: "05-12-12-30-41-49" marks five numbers, and
                                    // the next line's first unmarked number completes the set.
                                    if (!(ExtractedRandomNumbers[currentNumber - 1]) && (numbersAlreadyGenerated < numbersToBeGenerated)) {
                                        ExtractedRandomNumbers[currentNumber - 1] = true;
                                        numbersAlreadyGenerated++;
                                    }
                                }
                            }
                        } else {
                            // Generated numbers qty NOT EQUAL generatedNumbersCounter
                            generateErrorCode = RANDOM_WWW_RESPONSE_ERROR;
                        }
                    } else {
                        // not ok, return error message
                        generateErrorCode = RANDOM_WWW_RESPONSE_ERROR;
                    }
                }
            } else {
                // if ERROR GENERATE message: CHECK INTERNET CONNECTION!
                generateErrorCode = NO_INTERNET_ERROR;
            }

            // Resetting to 0 makes the counter differ from the target, which is what keeps
            // onPostExecute from showing numbers after a failure.
            if (generateErrorCode != NO_ERROR_CODE) {
                // No NEW numbers have been generated, something went wrong
                // Reset number counter
                numbersAlreadyGenerated = 0;
            }

            return generateErrorCode;
        }

        /**
         * Repeats doGenerateSixNumbers until an error or until the target count is marked. Plain
         * mode often needs one round; by-exclusion mode needs many, e.g. 43 distinct numbers from
         * 6-number lines takes at least 8 rounds, more when lines repeat numbers.
         */
        public int doGenerateNumbers() {
            int errorCode = NO_ERROR_CODE;

            while (true) {
                errorCode = doGenerateSixNumbers();

                // Completion is tested before cancellation, so a run that has just finished is
                // reported as finished.
                if ((errorCode != NO_ERROR_CODE) || (numbersAlreadyGenerated == numbersToBeGenerated)) {
                    break;
                }

                // Whether a cancellation was requested, loop can be stopped
                if (isCancelled()) {
                    errorCode = ASYNC_TASK_CANCELLED;
                    break;
                }

                // Progress is only published for unfinished by-exclusion runs; the final line
                // reaches the screen through onPostExecute instead.
                if (byExclusion) {
                    // at each loop interaction, update the progress area with NEWLY generated numbers
                    publishProgress(oneLineOfNumbers);
                }
            }
            return errorCode;
        }

        /**
         * Runs on the UI thread before the background work: locks the Generate button and
         * checkbox, reads the mode, sets the target and allocates a fresh marking array so nothing
         * carries over from a previous run.
         */
        @Override
        protected void onPreExecute() {

            // Change shape of GENERATE button
            Button bGO = (Button) Generate_FragmentView.findViewById(R.id.GenerateGO);
            bGO.setBackgroundResource(R.drawable.app_rectangle_pressed_drawable);
            bGO.setClickable(false);
            bGO.setEnabled(false);

            // chkByExclusion CheckBox value
            CheckBox cb = (CheckBox) Generate_FragmentView.findViewById(R.id.chkByExclusion);
            // Read once and then disabled, so toggling the checkbox during a run cannot switch
            // modes halfway.
            byExclusion = cb.isChecked();
            cb.setEnabled(false);

            // which type of extraction (including all numbers or first n-PLAY numbers)
            if (byExclusion) {
                numbersToBeGenerated = ALL_NUMBERS - ONE_FULL_LINE_OF_NUMBERS;
            }

            // reset numbers list
            ExtractedRandomNumbers = new boolean[(ALL_NUMBERS)];
            progressMessage = getString(R.string.generate_wait_message_line1);

            // show progress area
            WebView WebResults = (WebView) Generate_FragmentView.findViewById(R.id.WebContent);
            if (WebResults != null) {
                WebResults.setBackgroundColor(Color.TRANSPARENT);
                ((MainActivity)getActivity()).WebViewLoad_HTMLMessage((((MainActivity)getActivity()).HTML_EmptyContent),
                        progressMessage,
                        getString(R.string.generate_wait_message_line2),
                        Generate_FragmentView,
                        ((MainActivity)getActivity()).FULL_WEB_SCALE,
                        ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
            }

            // In by-exclusion mode the ticket balls are reset because onProgressUpdate recolours
            // them as each line arrives.
            if (byExclusion) {
                // reset Ticket Balls area
                ((MainActivity)getActivity()).doResetTicketBallsArea(Generate_FragmentView);
            }

            // Show progress indicator
            ProgressBar pb = (ProgressBar) Generate_FragmentView.findViewById(R.id.WebProgressBar);
            if (pb != null) {
                pb.setIndeterminate(true);
                pb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            // The int code is widened to fit the Long result type; onPostExecute narrows it back
            // with intValue.
            return (long)doGenerateNumbers();
        }

        @Override
        protected void onProgressUpdate(String... oneLineOfNumbers) {
            int VALID_NUMBERS_COUNT = ONE_FULL_LINE_OF_NUMBERS;
            String RandomNumbers[] = oneLineOfNumbers[0].split("-");

            // Each ball view is found by adding the number minus 1 to R.id.N1, so the ids for
            // balls 1..49 must be consecutive; parseInt is applied without a guard because only
            // lines that passed validation are published.
            if (RandomNumbers.length == ONE_FULL_LINE_OF_NUMBERS) {
                // Animate the last generated line of numbers changing the ball color
                for (int i = 0 ; i < VALID_NUMBERS_COUNT ; i++) {
                    TextView oneNumber = (TextView) Generate_FragmentView.findViewById(R.id.N1 + (Integer.parseInt(RandomNumbers[i]) - 1));
                    if (oneNumber != null) {
                        // setAlpha and animate need API 11, so older devices only get the colour
                        // change.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            oneNumber.setAlpha(0f);
                            oneNumber.animate()
                                    .setDuration(((MainActivity)getActivity()).ANIMATION_DURATION)
                                    .alpha(1f)
                                    .start();
                        }
                        oneNumber.setTextColor(Color.RED);
                    }
                }

                // Mark this is as a GENERATED TEMPORARY set of PLAY numbers
                TextView oneNumber = (TextView) Generate_FragmentView.findViewById(R.id.N1);
                if (oneNumber != null) {
                    // The dirty tag is placed on the first ball view only, as the marker for the
                    // whole area.
                    oneNumber.setTag(getString(R.string.dirty_tag));
                }
            }
        }

        /**
         * Runs on the UI thread with the code from doInBackground: shows a message for failures,
         * refreshes the quota, then, only if the full target was marked, builds
         * justGeneratedNumbers and highlights it, and finally unlocks the controls.
         */
        @Override
        protected void onPostExecute(Long resultErrorCode) {
            // Show error message
            switch (resultErrorCode.intValue()) {
                case NO_INTERNET_ERROR: {
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage((((MainActivity)getActivity()).HTML_EmptyContent),
                            getString(R.string.generate_number_generate_error),
                            getString(R.string.check_internet_connection_error),
                            Generate_FragmentView,
                            ((MainActivity)getActivity()).FULL_WEB_SCALE,
                            ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    break;
                }
                // Response and line-format errors share one message with no detail text.
                case RANDOM_WWW_RESPONSE_ERROR:
                case LINE_OF_NUMBERS_ERROR: {
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage((((MainActivity)getActivity()).HTML_EmptyContent),
                            getString(R.string.generate_number_generate_error),
                            ((MainActivity)getActivity()).HTML_NoContent,
                            Generate_FragmentView,
                            ((MainActivity)getActivity()).FULL_WEB_SCALE,
                            ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    break;
                }
                case NO_AVAILABLE_QUOTA_ERROR: {
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage((((MainActivity)getActivity()).HTML_EmptyContent),
                            getString(R.string.generate_quota_error),
                            ((MainActivity)getActivity()).HTML_NoContent,
                            Generate_FragmentView,
                            ((MainActivity)getActivity()).FULL_WEB_SCALE,
                            ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    break;
                }
                default:
                    break;
            }

            // Update the QUOTA AREA with the percentage of remained available quota
            int[] checkDailyAvailableQuotaResult = checkDailyAvailableQuota();
            // The quota is queried again here, on the UI thread, so the menu percent reflects what
            // this run used.
            int availableQuota = checkDailyAvailableQuotaResult[1];
            doUpdateQuotaProgressArea(availableQuota);

            // The counters match only after a successful run, because every error resets
            // numbersAlreadyGenerated to 0.
            if (numbersAlreadyGenerated == numbersToBeGenerated) {
                // numbers generated, display them in TICKET area
                justGeneratedNumbers = "";
                justGeneratedGameType = LINE_GAME_TYPE;

                for (int i = 0 ; i < ALL_NUMBERS ; i++ ) {
                    // In plain mode the marked numbers are the result; in by-exclusion mode the
                    // unmarked ones are, e.g. 43 marked leave the 6 unmarked.
                    if ((byExclusion && !(ExtractedRandomNumbers[i])) || (!byExclusion && ExtractedRandomNumbers[i])) {
                        // Output is ascending because i runs from 0 to 48, and padded to two
                        // digits, so ball 7 becomes "07".
                        justGeneratedNumbers += String.format("%02d", (i + 1)) + "-";
                    }
                }
                justGeneratedNumbers = justGeneratedNumbers.substring(0, justGeneratedNumbers.length() - 1); // delete last '-'
                // The padded strings are passed on for highlighting together with the game type
                // captured when the task was built.
                String[] generatedRandomNumbers = justGeneratedNumbers.split("-");

                ((MainActivity) getActivity()).doHighlightGeneratedNumbers(Generate_FragmentView, generatedRandomNumbers,
                        ((MainActivity) getActivity()).WITH_WEB_RESULTS,
                        ((MainActivity) getActivity()).SHOW_NO_EXTRACTED_NUMBERS,
                        ((MainActivity) getActivity()).DO_NOT_SHOW_BALLS,
                        justGeneratedGameType);

            }

            // Hide progress indicator
            ProgressBar pb = (ProgressBar) Generate_FragmentView.findViewById(R.id.WebProgressBar);
            if (pb != null) {
                pb.setVisibility(View.INVISIBLE);
            }

            CheckBox cb = (CheckBox) Generate_FragmentView.findViewById(R.id.chkByExclusion);
            // Re-enables the controls locked in onPreExecute on every outcome, error or not.
            cb.setEnabled(true);

            // Change shape of GENERATE button
            Button bGO = (Button) Generate_FragmentView.findViewById(R.id.GenerateGO);
            bGO.setBackgroundResource(R.drawable.app_rectangle_drawable);
            bGO.setClickable(true);
            bGO.setEnabled(true);
        }
    }

    /**
     * Requests the quota page and returns two values: index 0 the status code,
     * INTERNET_CONNECTION_ERROR when it does not parse, and index 1 the remaining quota,
     * MIN_DAILY_QUOTA_AVAILABLE when it does not parse. It runs on the calling thread: the worker
     * inside the task, the UI thread in onViewCreated and onPostExecute.
     */
    public int[] checkDailyAvailableQuota() {
        int returnedValue[] = new int[2];
        // Requested available quota
        String getResults[] = ((MainActivity)getActivity()).getWebPageLine(getString(R.string.web_get_quota_url));

        returnedValue[0] = ((MainActivity)getActivity()).convertString2Integer(getResults[0], ((MainActivity)getActivity()).INTERNET_CONNECTION_ERROR);
        returnedValue[1] = ((MainActivity)getActivity()).convertString2Integer(getResults[1], MIN_DAILY_QUOTA_AVAILABLE);

        return returnedValue;
    }

    /**
     * Saves the last generated line into the first free saved slot, or shows a message when there
     * is nothing to save or no slot is left.
     */
    public void doSaveNumbers() {
        if (TextUtils.isEmpty(justGeneratedNumbers)) {
            // if ERROR message: NO GENERATED NUMBERS TO BE SAVED!
            ((MainActivity)getActivity()).WebViewLoad_HTMLMessage((((MainActivity)getActivity()).HTML_EmptyContent),
                    getString(R.string.generate_no_generated_numbers_to_be_saved),
                    ((MainActivity)getActivity()).HTML_NoContent,
                    Generate_FragmentView,
                    ((MainActivity)getActivity()).FULL_WEB_SCALE,
                    ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
        } else {
            int firstFreeListItem;
            firstFreeListItem = ((MainActivity) getActivity()).getNextAvailableSPFreeSlot();

            // Slots are indexed from 0, so any index below MAX_SAVED_SEQUENCES_ALLOWED is usable;
            // a full store must be signalled by an index at or above that limit.
            if (firstFreeListItem < LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED) {
                // Save the current generated numbers on the next Free-Slot
                ((MainActivity) getActivity()).doSaveNumbersToSP(justGeneratedNumbers, justGeneratedGameType, firstFreeListItem, false);

                // Numbers are saved, Save Button MUST BE inactive
                ImageButton ib = (ImageButton) Generate_FragmentView.findViewById(R.id.saveNumbers);     //   <---- deactivate
                // After saving, the button is disabled while justGeneratedNumbers is kept, so the
                // same line is not saved twice from this screen.
                ib.setClickable(false);
                ib.setBackgroundResource(R.drawable.app_oval_disabled_drawable);

                // Reload the saved numbers tab content
                SavedNumbers_Fragment SavedNumbersFragment = (SavedNumbers_Fragment) getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + ((MainActivity) getActivity()).SAVED_NUMBERS_TAB);
                SavedNumbersFragment.doReloadTicketsListContent();

                ((MainActivity) getActivity()).WebViewLoad_HTMLMessage((((MainActivity) getActivity()).HTML_EmptyContent),
                        getString(R.string.generate_numbers_saved),
                        ((MainActivity) getActivity()).HTML_NoContent,
                        Generate_FragmentView,
                        ((MainActivity) getActivity()).FULL_WEB_SCALE,
                        ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
            } else {
                // If ERROR MESSAGE: MAX SAVED NUMBERS (= 3)
                ((MainActivity) getActivity()).WebViewLoad_HTMLMessage((((MainActivity) getActivity()).HTML_EmptyContent),
                        "= 3 =",
                        getString(R.string.generate_max_saved_numbers_error),
                        Generate_FragmentView,
                        ((MainActivity) getActivity()).FULL_WEB_SCALE,
                        ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
            }
        }
    }

    /**
     * Converts a raw quota to a 0 to 100 percent for the options menu. Below API 11
     * invalidateOptionsMenu is not available on Activity, so nothing happens and the menu keeps
     * its last value.
     */
    public void doUpdateQuotaProgressArea(int availableQuota) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int quotaPercent;
            if (availableQuota < MIN_DAILY_QUOTA_AVAILABLE) {
                availableQuota = MIN_DAILY_QUOTA_AVAILABLE;
            }
            else if (availableQuota > MAX_DAILY_QUOTA_AVAILABLE) {
                availableQuota = MAX_DAILY_QUOTA_AVAILABLE;
            }
            // Integer division truncates, so 999999 gives 99; the clamp keeps the product at most
            // 100000000, well within int range.
            quotaPercent = availableQuota * 100 / MAX_DAILY_QUOTA_AVAILABLE;

            // Store the quota percent and update the Activity Options Menu
            MenuAvailableQuotaPercent = quotaPercent;
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
    }

    /**
     * Maps a spinner position to how many numbers a line holds: 0 gives 6, 1 gives 9, 2 and 3 keep
     * the initial 10, 4 gives 11, 5 and 6 give 12, 7 gives 16, and any other position gives 0.
     */
    public int getNumberCounter(int typeSR) {
        int NUMBERS_COUNTER = 10;

        switch (typeSR) {
            case 0:
                NUMBERS_COUNTER = 6;
                break;

            case 1:
                NUMBERS_COUNTER = 9;
                break;

            case 2:
            case 3:
                // keep the default counter
                break;

            case 4:
                NUMBERS_COUNTER = 11;
                break;

            case 5:
            case 6:
                NUMBERS_COUNTER = 12;
                break;

            case 7:
                NUMBERS_COUNTER = 16;
                break;

            default:
                NUMBERS_COUNTER = 0;
                break;
        }

        return NUMBERS_COUNTER;
    }

    /**
     * Maps the same positions to the game type saved with the numbers: 0 gives 0, 1 to 3 give 48
     * to 50, and 4 to 7 give 56 to 59; unlisted positions keep 0.
     */
    public int getGameType(int typeSR) {
        int Game_Type = 0;

        switch (typeSR) {
            case 0:
                break;

            case 1:
                Game_Type = 48;
                break;

            case 2:
                Game_Type = 49;
                break;

            case 3:
                Game_Type = 50;
                break;

            case 4:
                Game_Type = 56;
                break;

            case 5:
                Game_Type = 57;
                break;

            case 6:
                Game_Type = 58;
                break;

            case 7:
                Game_Type = 59;
                break;
        }

        return Game_Type;
    }
}
