/*
 * Generates a lottery number line from a remote random-number web service and lets the user save
 * it. Pressing GO starts a background task that checks the remaining daily quota and then requests
 * lines of the length picked in the spinner until enough distinct numbers in 1..49 are collected.
 * In exclusion mode it keeps drawing until all but one line's worth of numbers are taken, and the
 * leftover numbers become the result. MainActivity helpers do the networking, the HTML messages
 * and the ticket highlighting. The root view stored in onCreateView is used by the task and by the
 * click, menu and save handlers.
 */
package loto.ro_loto_6_49;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GenerateNumbers_SR_Fragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link GenerateNumbers_SR_Fragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class GenerateNumbers_SR_Fragment extends Fragment implements Ticket_Fragment.OnFragmentInteractionListener, TicketBalls_Fragment.OnFragmentInteractionListener, WebContent_Fragment.OnFragmentInteractionListener, AdapterView.OnItemSelectedListener , View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set in onCreateView. Every findViewById in the task and the handlers goes through it, so it
     * is null before onCreateView has run.
     */
    View Generate_FragmentView;
    /**
     * Holds the last task started by GO so that onDestroy can cancel it while it is still pending
     * or running.
     */
    AsyncTask<Void, String, Long> NumberGeneratorAsyncTask;

    /**
     * Returning true after loadUrl marks the link as handled, so each clicked URL opens inside the
     * same WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Runs one generation, with network work in doInBackground and UI changes in the pre, progress
     * and post callbacks. Its fields hold per-run state, so each GO press builds a new instance.
     */
    private class generateNumbersTask extends AsyncTask<Void, String, Long>{
        /**
         * Result codes are returned as a Long from doInBackground and switched on in
         * onPostExecute. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
         * ASYNC_TASK_CANCELLED produces no message.
         */
        final int NO_ERROR_CODE = 0;
        final int NO_INTERNET_ERROR = 1;
        final int NO_AVAILABLE_QUOTA_ERROR = 2;
        final int RANDOM_WWW_RESPONSE_ERROR = 3;
        final int LINE_OF_NUMBERS_ERROR = 4;
        final int ASYNC_TASK_CANCELLED = 5;

        /**
         * Size of the number pool. Index i of ExtractedRandomNumbers stands for the number i + 1.
         */
        int ALL_NUMBERS = 49;
        /**
         * Copied from the outer indexSR when the task is constructed on click, so changing the
         * spinner during a run does not affect the run.
         */
        int ONE_FULL_LINE_OF_NUMBERS = indexSR;
        int MIN_GENERATED_NUMBER = 1;
        int MAX_GENERATED_NUMBER = 49;
        /**
         * Allocated in onPreExecute. A true entry marks a number already drawn in this run.
         */
        boolean[] ExtractedRandomNumbers = null;
        /**
         * Target count of distinct numbers. onPreExecute replaces it with 49 minus the line length
         * in exclusion mode; for example, a line of 6 gives 43.
         */
        int numbersToBeGenerated = ONE_FULL_LINE_OF_NUMBERS;
        int numbersAlreadyGenerated = 0;
        boolean byExclusion = false;
        /**
         * Raw dash-separated line from the latest request. In exclusion mode it is published to
         * onProgressUpdate.
         */
        String oneLineOfNumbers = null;
        String progressMessage = null;

        /**
         * Does one round: a quota request, then one request for a line, then merging the new
         * numbers into ExtractedRandomNumbers. It runs on the background thread, and the count
         * requested is the line length, not a fixed six.
         */
        public int doGenerateSixNumbers() {
            int generateErrorCode = NO_ERROR_CODE;
            oneLineOfNumbers = "";

            int availableQuota = checkDailyAvailableQuota();

            // The quota call returns either a status code or a quota amount. Any of the three
            // network codes maps to NO_INTERNET_ERROR.
            if ((availableQuota == ((MainActivity)getActivity()).INTERNET_CONNECTION_ERROR) || (availableQuota == ((MainActivity)getActivity()).INTERNET_BAD_URL) || (availableQuota == ((MainActivity)getActivity()).INTERNET_RESPONSE_ERROR)) {
                generateErrorCode = NO_INTERNET_ERROR;
            } else {
                if ( availableQuota == NO_DAILY_QUOTA_AVAILABLE)
                    generateErrorCode = NO_AVAILABLE_QUOTA_ERROR;
                else { // there is quota available, continue
                    // The URL is formatted with the line length. Element 0 is the status text and
                    // element 1 is the body line. A status that does not parse falls back to
                    // INTERNET_CONNECTION_ERROR.
                    String[] getRandomResults = ((MainActivity)getActivity()).getWebPageLine(getString(R.string.web_get_X_numbers_url, ONE_FULL_LINE_OF_NUMBERS));
                    int returnedCode = ((MainActivity)getActivity()).convertString2Integer(getRandomResults[0], ((MainActivity)getActivity()).INTERNET_CONNECTION_ERROR);
                    oneLineOfNumbers = getRandomResults[1];
                    String[] generatedRandomNumbers = oneLineOfNumbers.split("-");
                    // Only an OK status with exactly line-length fields is accepted; anything else
                    // is a response error.
                    if ((returnedCode == ((MainActivity)getActivity()).INTERNET_OK) && (generatedRandomNumbers.length == ONE_FULL_LINE_OF_NUMBERS)) {
                        for ( int i= 0; i < ONE_FULL_LINE_OF_NUMBERS; i++) {
                            // A field that does not parse becomes NOT_A_VALID_NUMBER, which is 0
                            // and falls outside 1..49, so it is rejected by the same test as
                            // out-of-range values.
                            int currentNumber = ((MainActivity)getActivity()).convertString2Integer(generatedRandomNumbers[i], NOT_A_VALID_NUMBER);
                            if ((currentNumber == NOT_A_VALID_NUMBER) || (currentNumber < MIN_GENERATED_NUMBER) || (currentNumber > MAX_GENERATED_NUMBER)) {
                                generateErrorCode = LINE_OF_NUMBERS_ERROR;
                                break;
                            }
                            // Skips numbers already drawn in this or an earlier line, and stops
                            // counting at the target. For example, with a target of 43 and 40
                            // already drawn, only the first three new numbers of the line are
                            // counted.
                            if ((!ExtractedRandomNumbers[currentNumber - 1]) && (numbersAlreadyGenerated < numbersToBeGenerated)) { // not generated, yet
                                ExtractedRandomNumbers[currentNumber - 1] = true;
                                numbersAlreadyGenerated++;
                            }
                        }
                    } else
                        generateErrorCode = RANDOM_WWW_RESPONSE_ERROR;
                }
            }
            // A failed round drops the count to zero, so the completion check in onPostExecute
            // does not see a finished line.
            if ( generateErrorCode != NO_ERROR_CODE)
                numbersAlreadyGenerated = 0;

            return generateErrorCode;
        }

        /**
         * Repeats rounds until an error, the target count, or cancellation. In exclusion mode with
         * lines of 6 and a target of 43, at least 8 rounds are needed (43/6 rounds up to 8), and
         * each round also makes a quota request.
         */
        public int doGenerateNumbers() {
            int generateErrorCode = NO_ERROR_CODE;

            do {
               if ( ((generateErrorCode = doGenerateSixNumbers()) != NO_ERROR_CODE) || (numbersAlreadyGenerated == numbersToBeGenerated))
                   break;
               // Cancellation is only checked between rounds, after a round has finished.
               if ( isCancelled() ) {
                   generateErrorCode = ASYNC_TASK_CANCELLED;
                   break;
               }
               // Only exclusion mode shows intermediate lines. Each published line has already
               // passed the 1..49 check.
               if ( byExclusion )
                   publishProgress(oneLineOfNumbers);
            } while (numbersAlreadyGenerated != numbersToBeGenerated);
            return generateErrorCode;
        }

        /**
         * Runs on the UI thread before doInBackground. It locks GO and the checkbox so a second
         * task cannot start and the mode cannot change mid-run, then sizes the state and shows the
         * wait message and progress bar.
         */
        @Override
        protected void onPreExecute() {

            Button bGO = (Button)Generate_FragmentView.findViewById(R.id.GenerateGO);
            bGO.setBackgroundResource(R.drawable.app_rectangle_pressed_drawable);
            bGO.setClickable(false);
            bGO.setEnabled(false);

            CheckBox cb = (CheckBox)Generate_FragmentView.findViewById(R.id.chkByExclusion);
            byExclusion = cb.isChecked();
            cb.setEnabled(false);

            // Must run before doInBackground, because the loop target depends on the mode read
            // just above.
            if ( byExclusion )
                numbersToBeGenerated = (ALL_NUMBERS - ONE_FULL_LINE_OF_NUMBERS);
            ExtractedRandomNumbers = new boolean[ALL_NUMBERS];

            progressMessage = getString(R.string.generate_wait_message_line1);
            WebView WebResults = (WebView)Generate_FragmentView.findViewById(R.id.WebContent);
            if (WebResults != null ) {
                WebResults.setBackgroundColor(Color.TRANSPARENT);
                ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent, progressMessage, getString(R.string.generate_wait_message_line2), Generate_FragmentView, ((MainActivity) getActivity()).FULL_WEB_SCALE, ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
            }
            if ( byExclusion )
                ((MainActivity) getActivity()).doResetTicketBallsArea(Generate_FragmentView);

            ProgressBar pb = (ProgressBar)Generate_FragmentView.findViewById(R.id.WebProgressBar);
            if ( pb != null ) {
                pb.setIndeterminate(true);
                pb.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Long doInBackground(Void... voids) {
            return (long)doGenerateNumbers();
        }

        /**
         * Colours each number of a drawn line red, with a fade-in on API 11 and later.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            final int VALID_NUMBERS_COUNT = ONE_FULL_LINE_OF_NUMBERS;

            String[] RandomNumbers = values[0].split("-");
            if ( RandomNumbers.length == ONE_FULL_LINE_OF_NUMBERS) {
                for ( int i= 0; i < VALID_NUMBERS_COUNT; i++) {
                    // Relies on the IDs N1..N49 being consecutive integers, so N1 + (n - 1) is the
                    // view for n. For example, "07" parses to 7, giving N1 + 6.
                    TextView oneNumber = (TextView) Generate_FragmentView.findViewById(R.id.N1 + Integer.parseInt(RandomNumbers[i]) - 1);
                    if ( oneNumber != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            oneNumber.setAlpha(0f);
                            oneNumber.animate().setDuration(((MainActivity) getActivity()).ANIMATION_DURATION).alpha(1f).start();
                        }
                        oneNumber.setTextColor(Color.RED);
                    }
                }
                // mark the first number as dirty
                TextView oneNumber = (TextView) Generate_FragmentView.findViewById(R.id.N1);
                if (oneNumber != null)
                    oneNumber.setTag(getString(R.string.dirty_tag));
            }
        }

        /**
         * Shows a message for the error code, requests the quota again to refresh the percent,
         * builds the result line if the target was reached, and then unlocks the controls.
         */
        @Override
        protected void onPostExecute(Long resultErrorCode) {

            switch (resultErrorCode.intValue()) {
                case NO_INTERNET_ERROR:
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(((MainActivity)getActivity()).HTML_EmptyContent, getString(R.string.generate_number_generate_error), getString(R.string.check_internet_connection_error), Generate_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE, ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    break;
                case NO_AVAILABLE_QUOTA_ERROR:
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(((MainActivity)getActivity()).HTML_EmptyContent, getString(R.string.generate_quota_error), ((MainActivity)getActivity()).HTML_NoContent, Generate_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE, ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    break;
                case RANDOM_WWW_RESPONSE_ERROR:
                case LINE_OF_NUMBERS_ERROR:
                    ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(((MainActivity)getActivity()).HTML_EmptyContent, getString(R.string.generate_number_generate_error), ((MainActivity)getActivity()).HTML_NoContent, Generate_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE, ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    break;
                case NO_ERROR_CODE:
                default: //break for 'normal' long also
                    break;
            }

            doUpdateQuotaProgressArea(checkDailyAvailableQuota());

            if ( numbersAlreadyGenerated == numbersToBeGenerated) {

                justGeneratedNumbers = "";
                // The line length is stored with the line, and doSaveNumbers passes it on as the
                // game type.
                justGeneratedGameType = ONE_FULL_LINE_OF_NUMBERS;
                    for ( int i= 0; i < ALL_NUMBERS; i++) {
                        // Exclusion mode keeps the numbers not drawn, and normal mode keeps the
                        // drawn ones. Scanning by index gives ascending order; for example,
                        // drawing 17, 3 and 44 yields "03-17-44".
                        if (( byExclusion && !ExtractedRandomNumbers[i]) || ((!byExclusion && ExtractedRandomNumbers[i]))) {
                            justGeneratedNumbers += String.format("%02d", (i + 1)) + "-";
                    }
                }
                // Removes the trailing dash that the loop adds after the last number.
                justGeneratedNumbers = justGeneratedNumbers.substring(0, justGeneratedNumbers.length() - 1);
                String[] generatedRandomNumbers = justGeneratedNumbers.split("-");

                ((MainActivity) getActivity()).doHighlightGeneratedNumbers(Generate_FragmentView, generatedRandomNumbers, ((MainActivity) getActivity()).WITH_WEB_RESULTS, ((MainActivity) getActivity()).SHOW_NO_EXTRACTED_NUMBERS, ((MainActivity) getActivity()).DO_NOT_SHOW_BALLS, GameType);
            }

            ProgressBar pb = (ProgressBar)Generate_FragmentView.findViewById(R.id.WebProgressBar);
            if ( pb != null )
                pb.setVisibility(View.INVISIBLE);


            // The checkbox and GO are re-enabled whatever the outcome, which undoes the lock set
            // in onPreExecute.
            CheckBox cb = (CheckBox)Generate_FragmentView.findViewById(R.id.chkByExclusion);
            cb.setEnabled(true);

            Button bGO = (Button)Generate_FragmentView.findViewById(R.id.GenerateGO);
            bGO.setBackgroundResource(R.drawable.app_rectangle_drawable);
            bGO.setClickable(true);
            bGO.setEnabled(true);
        }
    }

    /**
     * Quota amount that counts as 100 percent in doUpdateQuotaProgressArea.
     */
    int MAX_DAILY_QUOTA_AVAILABLE = 1000000;
    int NO_DAILY_QUOTA_AVAILABLE = 0;

    /**
     * Fallback for fields that do not parse. It lies outside the valid range 1..49.
     */
    int NOT_A_VALID_NUMBER = 0;

    /**
     * Percent shown on the first menu item. It is set by doUpdateQuotaProgressArea and read in
     * onPrepareOptionsMenu.
     */
    int MenuAvailableQuotaPercent = 0;

    /**
     * Last completed line. It stays empty until a run reaches its target, and doSaveNumbers
     * refuses to save while it is empty.
     */
    private String justGeneratedNumbers = "";
    private int justGeneratedGameType = 0;
    /**
     * Spinner position, used as the line length for new tasks. The line a task draws is saved
     * with the position it was built with.
     */
    int indexSR = 0;
    int GameType = 0;
    int GameNumberCounter =  0;


    private OnFragmentInteractionListener mListener;

    public GenerateNumbers_SR_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GenerateNumbers_SR_Fragment.
     */
    // TODO: Rename and change types and number of parameters
    public static GenerateNumbers_SR_Fragment newInstance(String param1, String param2) {
        // Packs both parameters into the arguments Bundle so that they survive fragment
        // re-creation.
        GenerateNumbers_SR_Fragment fragment = new GenerateNumbers_SR_Fragment();
        Bundle args = new Bundle();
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
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes a blocking quota request. Its result sets the menu percent and picks between the
        // connection-error message and the app description.
        int availableQuota = checkDailyAvailableQuota();
        doUpdateQuotaProgressArea(availableQuota);


        if ((availableQuota == ((MainActivity)getActivity()).INTERNET_CONNECTION_ERROR) || (availableQuota == ((MainActivity)getActivity()).INTERNET_BAD_URL) || (availableQuota == ((MainActivity)getActivity()).INTERNET_RESPONSE_ERROR)) {
            ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(((MainActivity)getActivity()).HTML_EmptyContent, getString(R.string.check_internet_connection_error), ((MainActivity)getActivity()).HTML_NoContent, Generate_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE, ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
        } else {
            ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(((MainActivity)getActivity()).HTML_EmptyContent, getString(R.string.app_name), getString(R.string.app_description), Generate_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE, ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);
        }

        ImageButton ib = (ImageButton)Generate_FragmentView.findViewById(R.id.saveNumbers);
        // The save button starts out disabled because nothing has been generated yet.
        ib.setClickable(false);
        ib.setBackgroundResource(R.drawable.app_oval_disabled_drawable);

        CheckBox cb = (CheckBox)Generate_FragmentView.findViewById(R.id.chkByExclusion);
        // Restores the exclusion checkbox from the shared preference "byExclusion", which defaults
        // to false.
        cb.setChecked(((MainActivity)getActivity()).sharedPreferences.getBoolean("byExclusion", false));

        ProgressBar pb = (ProgressBar)Generate_FragmentView.findViewById(R.id.WebProgressBar);
        pb.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Generate_FragmentView = inflater.inflate(R.layout.fragment_generate_numbers_sr_, container, false);

        Button GenerateButton = (Button) Generate_FragmentView.findViewById(R.id.GenerateGO);
        // GO and save share this fragment as listener, and onClick tells them apart by view ID.
        GenerateButton.setOnClickListener(this);

        ImageButton SaveButton = (ImageButton) Generate_FragmentView.findViewById(R.id.saveNumbers);
        SaveButton.setOnClickListener(this);

        ProgressBar pb = (ProgressBar)Generate_FragmentView.findViewById(R.id.WebProgressBar);
        pb.setIndeterminate(true);
        pb.setVisibility(View.INVISIBLE);

        WebView WebResults = (WebView)Generate_FragmentView.findViewById(R.id.WebContent);
        WebResults.setBackgroundColor(Color.TRANSPARENT);

        Spinner spinner = (Spinner) Generate_FragmentView.findViewById(R.id.SR_options);
// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Generate_FragmentView.getContext(),
                R.array.SR_array, android.R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // Each selection stores its position in indexSR, which sets the line length for the next
        // task.
        spinner.setOnItemSelectedListener(this);

        return Generate_FragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.generate_numbers_menu, menu);
      }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the quota percent as the condensed title. It is refreshed each time
        // doUpdateQuotaProgressArea invalidates the menu.
        menu.getItem(0).setTitleCondensed(String.valueOf(MenuAvailableQuotaPercent) + "%");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch ( item.getItemId()) {
            // Shows the percent in an alert. With no break it falls into default, which breaks,
            // and super is called either way.
            case R.id.action_quota_refresh:
                ((MainActivity)getActivity()).doAlertShow(item.getTitleCondensed().toString(), getString(R.string.generate_available_quota_percent_description), getString(R.string.OK_button_text));
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Forwards the event only while an activity listener is attached; it does nothing after
        // onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Empty handler for the callbacks of the nested ticket and web fragments.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener; otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // Cancels with interruption only when the task is pending or running, and leaves a
        // finished task alone.
        if (( NumberGeneratorAsyncTask != null) && ((NumberGeneratorAsyncTask.getStatus() == AsyncTask.Status.RUNNING) || (NumberGeneratorAsyncTask.getStatus() == AsyncTask.Status.PENDING)))
            NumberGeneratorAsyncTask.cancel(true);

        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onClick(View buttonView) {

        // Each press creates a new task. A second task cannot start while one runs, because
        // onPreExecute disables GO.
        if (buttonView.getId() == R.id.GenerateGO)
            NumberGeneratorAsyncTask = new generateNumbersTask().execute();

        if (buttonView.getId() == R.id.saveNumbers) {
            doSaveNumbers();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        // show a message in the bottom
        ((MainActivity)getActivity()).doToastShow(parent.getItemAtPosition(pos).toString());
        // The chosen position becomes the line length for the next task; a task already running
        // keeps its own copy.
        indexSR = pos;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    /**
     * Makes a blocking request on the calling thread. It returns the quota when the status is OK
     * and the status code otherwise, so callers compare the result against the network error
     * codes. A quota field that does not parse becomes 0, which is treated as no quota.
     */
    public int checkDailyAvailableQuota() {
        String[] getResults = ((MainActivity)getActivity()).getWebPageLine(getString(R.string.web_get_quota_url));
        int returnedCode = ((MainActivity)getActivity()).convertString2Integer(getResults[0], ((MainActivity)getActivity()).INTERNET_CONNECTION_ERROR);
        int availableQuota = ((MainActivity)getActivity()).convertString2Integer(getResults[1], NO_DAILY_QUOTA_AVAILABLE);
        if (returnedCode == ((MainActivity)getActivity()).INTERNET_OK)
            returnedCode = availableQuota;
        return returnedCode;
    }

    public void doSaveNumbers() {
        // An empty line means no run has completed, so there is nothing to store.
        if (TextUtils.isEmpty(justGeneratedNumbers)) {
            ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent, getString(R.string.generate_no_generated_numbers_to_be_saved), ((MainActivity) getActivity()).HTML_NoContent, Generate_FragmentView, ((MainActivity) getActivity()).FULL_WEB_SCALE, ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);

        } else {
            // The returned slot index must be below MAX_SAVED_SEQUENCES_ALLOWED to count as free;
            // otherwise the list is full.
            int firstFreeListItem = ((MainActivity) getActivity()).getNextAvailableSPFreeSlot();

            if (firstFreeListItem < LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED) {
                ((MainActivity) getActivity()).doSaveNumbersToSP(justGeneratedNumbers, justGeneratedGameType, firstFreeListItem, false);

                //find list fragment and update it

                ImageButton ib = (ImageButton) Generate_FragmentView.findViewById(R.id.saveNumbers);
                ib.setClickable(false);
                ib.setBackgroundResource(R.drawable.app_oval_disabled_drawable);

                FragmentManager fragmentManager = getFragmentManager();
                // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
                // this finds the saved-numbers tab by its position.
                SavedNumbers_SR_Fragment SavedNumbersFragment = (SavedNumbers_SR_Fragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + (((MainActivity)getActivity()).SAVED_NUMBERS_TAB));
                SavedNumbersFragment.doReloadTicketsListContent();

                ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(((MainActivity)getActivity()).HTML_EmptyContent, getString(R.string.generate_numbers_saved), ((MainActivity)getActivity()).HTML_NoContent, Generate_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE, ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);

            } else {
                ((MainActivity)getActivity()).WebViewLoad_HTMLMessage(((MainActivity)getActivity()).HTML_EmptyContent, "= 3 =", getString(R.string.generate_max_saved_numbers_error), Generate_FragmentView, ((MainActivity)getActivity()).FULL_WEB_SCALE, ((MainActivity)getActivity()).PROGRESS_BAR_NOT_NEEDED);

            }
        }
    }

    /**
     * Clamps the quota to 0..MAX_DAILY_QUOTA_AVAILABLE, converts it to a whole percent and
     * refreshes the menu. For example, 250000 gives 25, 1500000 gives 100 and a negative value
     * gives 0. Clamping also keeps the multiplication by 100 within int range. Below API 11, where
     * Activity.invalidateOptionsMenu does not exist, the percent is left unchanged.
     */
    public void doUpdateQuotaProgressArea(int availableQuota) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (availableQuota < NO_DAILY_QUOTA_AVAILABLE) {
                availableQuota = NO_DAILY_QUOTA_AVAILABLE;
            } else if (availableQuota > MAX_DAILY_QUOTA_AVAILABLE) {
                availableQuota = MAX_DAILY_QUOTA_AVAILABLE;
            }
            int QuotaPercent = (availableQuota) * 100 / (MAX_DAILY_QUOTA_AVAILABLE);
            MenuAvailableQuotaPercent = QuotaPercent;
            ((MainActivity)getActivity()).invalidateOptionsMenu();
        }
    }

    /**
     * Must be implemented by the host activity, as enforced in onAttach, so that onButtonPressed
     * has somewhere to send events.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
