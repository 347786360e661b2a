/*
 * Shows the saved reduced-scheme entries kept in shared preferences as a selectable list, and lets
 * the user view, delete or, through doAddListEntry, add them. Each entry lives in one numbered
 * slot as three string keys, T, N and G followed by the slot index, and appears in the list as
 * those three values joined by newlines. Tapping an entry splits that text back apart, highlights
 * its numbers on the ticket area and, when online, loads the draw results for its game id.
 * Deleting maps the row text back to its slot before removing the keys. Both delete and add end in
 * doReloadTicketsListContent, which rebuilds the adapter from preferences instead of editing the
 * list in place.
 */
package loto.ro_loto_6_49;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SavedNumbers_SR_Fragment
    extends Fragment
        implements Ticket_Fragment.OnFragmentInteractionListener,
                   WebContent_Fragment.OnFragmentInteractionListener
{

    // Chei pentru parametrii transmisi fragment-ului
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // Parametrii primiti la crearea fragment-ului
    private String mParam1;
    private String mParam2;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    // View pentru elementele acestui fragment
    View Saved_FragmentView;

    /**
     * Game type passed to MainActivity.doHighlightGeneratedNumbers for every tapped entry; nothing
     * in this class changes it from 0.
     */
    int GameType = 0;
    int GameNumberCounter = 0;

    /**
     * A manually entered line must split into exactly this many numbers.
     */
    int VALID_NUMBERS_COUNT = 6;
    /**
     * A list item is accepted only if splitting it on newlines gives this many parts: tag, numbers
     * and game id, in that order.
     */
    int VALID_SP_PARTS = 3;

    /**
     * Fallback handed to convertString2Integer; it is below MIN_NUMBER_VALUE, so if a conversion
     * falls back to it, the range check rejects that number.
     */
    int NOT_A_VALID_NUMBER = 0;
    /**
     * Inclusive lower bound, paired with MAX_NUMBER_VALUE, checked for each number in
     * getValidatedAndSortedInputNumbers.
     */
    int MIN_NUMBER_VALUE = 1;
    int MAX_NUMBER_VALUE = 49;

    public SavedNumbers_SR_Fragment() {
    }

    int indexSR = 0;

    /**
     * Stores both values in the argument bundle, which the fragment keeps across recreation;
     * onCreate reads them back when arguments exist.
     */
    public static SavedNumbers_SR_Fragment newInstance(String param1, String param2)
    {
        SavedNumbers_SR_Fragment fragment = new SavedNumbers_SR_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    // Events
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Needed for the fragment's add and delete menu items to be inflated and to reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.saved_numbers_menu, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The list is filled here, after onCreateView has stored Saved_FragmentView, because the
        // reload finds every view it touches through that field.
        doReloadTicketsListContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Saved_FragmentView = inflater.inflate(R.layout.fragment_saved_numbers_sr_, container, false);

        // Setare controale View
        final ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);
        TextView emptyTextView = (TextView) Saved_FragmentView.findViewById(R.id.EmptyListText);
        // The list hides this text while it has rows and shows it when empty;
        // doReloadTicketsListContent reads that visibility to choose its message.
        listview.setEmptyView(emptyTextView);

        // Setare ProgressBar pentru WebProgress
        ProgressBar pb = (ProgressBar) Saved_FragmentView.findViewById(R.id.WebProgressBar);
        pb.setIndeterminate(true);
        pb.setVisibility(View.INVISIBLE);

        // impiedic fundalul sa fie un alb orbitor
        final WebView WebResults = (WebView) Saved_FragmentView.findViewById(R.id.WebContent);
        WebResults.setBackgroundColor(Color.TRANSPARENT);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String listPartT = "";
                String listPartN = ""; // partea cu numerele salvate
                String listPartG = ""; // partea cu id-ul jocului

                // Rows hold the T, N and G values joined by newlines, e.g.
                // "tag\n01-05-12-23-34-49\n7" splits into three parts; any other count is ignored
                // and the tap does nothing.
                String currentListItem = (String) parent.getItemAtPosition(position);
                String[] listParts = currentListItem.split("\n");

                if (listParts.length == VALID_SP_PARTS)
                {
                    listPartT = listParts[0];
                    listPartN = listParts[1];
                    listPartG = listParts[2];

                    // Numbers are stored dash-separated, so "01-05-12-23-34-49" yields six strings
                    // used both for highlighting and for the results lookup, where the game-id
                    // part must parse as an integer.
                    String[] RandomNumbers = listPartN.split("-");

                    // Afisez numerele selectate
                    ((MainActivity) getActivity()).doHighlightGeneratedNumbers(Saved_FragmentView,
                            RandomNumbers,
                            ((MainActivity) getActivity()).WITH_NO_WEB_RESULTS,
                            ((MainActivity) getActivity()).SHOW_EXTRACTED_NUMBERS,
                            ((MainActivity) getActivity()).DO_NOT_SHOW_BALLS,
                            GameType);

                    // afisez rezultatele loto numai daca am net
                    if( ((MainActivity) getActivity()).isInternetOnline() )
                    {
                        // incarc pagina html cu rezultatele loto extrase
                        ((MainActivity) getActivity()).WebViewLoad_HTMLPage(((MainActivity) getActivity()).getLotoResults(RandomNumbers, Integer.valueOf(listPartG)),
                                Saved_FragmentView,
                                ((MainActivity) getActivity()).DEFAULT_WEB_SCALE,
                                ((MainActivity) getActivity()).PROGRESS_BAR_NEEDED);
                    }
                    else
                    {
                        // afisez mesajul de eroare
                        ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent,
                                getString(R.string.check_internet_connection_error),
                                ((MainActivity) getActivity()).HTML_NoContent,
                                Saved_FragmentView,
                                ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    }
                }
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // A long press deletes the pressed row directly instead of looking up a checked
                // row; returning true consumes the event.
                doDeleteListEntry(position);
                return true;
            }
        });

        return Saved_FragmentView;
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host must implement the listener; a failed cast is rethrown with a message naming
        // the activity.
        try
        {
            mListener = (OnFragmentInteractionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped so the fragment holds no reference to a detached activity, and onButtonPressed
        // then does nothing.
        mListener = null;
    }

    /**
     * Required by both child listener interfaces; interactions they report are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Manual entry of reduced schemes is refused with an alert, so this menu item does not
            // open the add dialog.
            case R.id.action_saved_add:
                // afisez mesaj informativ ca adaugarea manuala nu este permisa
                ((MainActivity) getActivity()).doAlertShow("Scheme Reduse",
                        "Nu este permisa adaugarea manuala de scheme reduse.",
                        getString(R.string.OK_button_text));
                break;

            // sterg linia selectata
            // daca niciuna nu e selectata atunci afisez un mesaj de eroare
            case R.id.action_saved_delete:
                // -1 tells doDeleteListEntry to use the list's checked row rather than a pressed
                // one.
                doDeleteListEntry(-1);
                break;

            default:
                break;
        }

        // Every item falls through to the superclass result, so the handled cases do not report
        // consumption themselves.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletes one entry after confirmation. position is a row index, or -1 to use the checked row;
     * when that yields INVALID_POSITION, an error message is shown in the web area instead of a
     * dialog. The row text is resolved to its preference slot before the dialog opens and captured
     * as a final value for the OK handler.
     */
    public void doDeleteListEntry(int position)
    {
        final ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);

        if(position == -1)
        {
            position = listview.getCheckedItemPosition();
        }

        // daca am element selectat atunci sterg din lista SI din memoria de persistenta (SP key-values)
        if ( position != AdapterView.INVALID_POSITION )
        {
            String item = (String) listview.getItemAtPosition(position);
            // Matching is by tag and numbers; a result equal to MAX_SAVED_SEQUENCES_ALLOWED means
            // no slot matched, and the OK handler then removes nothing but still reloads.
            final int selectedSpPosition = getSharedPrefsItemPosition(item);

            final StableArrayAdapter adapter = (StableArrayAdapter) listview.getAdapter();

            AlertDialog alertDialog = new AlertDialog.Builder(Saved_FragmentView.getContext()).create();

            alertDialog.setTitle(getString(R.string.app_name));
            alertDialog.setMessage( item + "\n\n" +
                    getString(R.string.saved_confirm_delete_numbers));
            // Not cancelable, so only the two buttons close it; the negative button's null
            // listener just dismisses it with nothing changed.
            alertDialog.setCancelable(false);
            alertDialog.setIcon(R.drawable.abc_ic_clear_mtrl_alpha);

            // Butonul de anulare
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.CANCEL_button_text), (DialogInterface.OnClickListener) null);

            // Butonul OK
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK_button_text), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // daca aveam intrare valida sa sterg din SharedPecerences
                    if(selectedSpPosition < LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED)
                    {
                        SharedPreferences.Editor spEditor = ((MainActivity) getActivity()).sharedPreferences.edit();
                        spEditor.remove("T" + selectedSpPosition);
                        spEditor.remove("N" + selectedSpPosition);
                        spEditor.remove("G" + selectedSpPosition);
                        // The reload right after this reads the same preferences, so the removal
                        // of all three keys is committed before it runs.
                        spEditor.commit();
                    }

                    // reincarc continutul listView
                    doReloadTicketsListContent();

                    // View.animate is available from Honeycomb on; older devices skip the fade and
                    // show the rebuilt list at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        // Starts the rebuilt list fully transparent and fades it to opaque over
                        // the activity's animation duration.
                        listview.setAlpha(0);
                        listview.animate()
                                .setDuration(
                                        ((MainActivity) getActivity()).ANIMATION_DURATION)
                                .alpha(1)
                                .start();
                    }
                }
            });

            alertDialog.show();
        }
        // nu avem item selectat in lista deci nu pot sterge
        else
        {
            ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent,
                    getString(R.string.saved_delete_no_numbers_selected_error),
                    ((MainActivity) getActivity()).HTML_NoContent,
                    Saved_FragmentView,
                    ((MainActivity) getActivity()).FULL_WEB_SCALE,
                    ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
        }
    }


    /**
     * Gives each row an id taken from a string-to-index map built in the constructor, and reports
     * those ids as stable. Equal strings share one map key, so duplicates get the index of their
     * last occurrence, e.g. ["a","b","a"] gives ids 2, 1, 2. A new instance is built on every
     * reload, so ids always match the current row order.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }


    /**
     * Asks for one line of numbers, validates and sorts it, and saves it to the next free
     * preference slot by passing the line, 99, the slot and true to doSaveNumbersToSP. When
     * getNextAvailableSPFreeSlot returns MAX_SAVED_SEQUENCES_ALLOWED or more, no dialog opens and
     * a limit message is shown instead.
     */
    public void doAddListEntry()
    {
        final ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);

        // mai am spatiu pentru adaugarea unei noi intrari
        final int nextAvailableSPPosition = ((MainActivity) getActivity()).getNextAvailableSPFreeSlot();
        if(nextAvailableSPPosition < LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED)
        {
            final StableArrayAdapter adapter = (StableArrayAdapter) listview.getAdapter();

            AlertDialog alertDialog = new AlertDialog.Builder(Saved_FragmentView.getContext()).create();

            alertDialog.setTitle(getString(R.string.app_name));
            alertDialog.setMessage( getString(R.string.saved_input_text_description));
            alertDialog.setCancelable(false);
            alertDialog.setIcon(R.drawable.abc_ic_go_search_api_mtrl_alpha);

            final EditText input = new EditText(getActivity());
            // 6 numere a cate 2 cifre plus 5 separatori
            InputFilter[] FilterArray = new InputFilter[1];
            // e.g. "01-02-03-04-05-06" is exactly 17 characters; further typing is cut off by the
            // filter.
            FilterArray[0] = new InputFilter.LengthFilter(17);
            input.setFilters(FilterArray);

            alertDialog.setView(input);

            // Butonul de anulare
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.CANCEL_button_text), (DialogInterface.OnClickListener) null);

            // Butonul OK
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.OK_button_text), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Retrieve text value from the Edit box
                    String LineOfNumbers = String.valueOf(input.getText()).trim();

                    // Validate user inputed numbers. Also return the same numbers line but sorted
                    LineOfNumbers = getValidatedAndSortedInputNumbers(LineOfNumbers);

                    // Afisez mesaj informativ in cazul in care sirul manual este gresit sau vid (return value)
                    if(TextUtils.isEmpty(LineOfNumbers))
                    {
                        ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent,
                                getString(R.string.saved_input_numbers_error),
                                ((MainActivity) getActivity()).HTML_NoContent,
                                Saved_FragmentView,
                                ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
                    }
                    else
                    {
                        // salvez numerele validate in SharedPreferences
                        ((MainActivity) getActivity()).doSaveNumbersToSP(LineOfNumbers, 99, nextAvailableSPPosition, true);
                        // Only a validated, sorted line is saved, and the list is rebuilt from
                        // preferences so the new entry appears.
                        doReloadTicketsListContent();
                    }

                    // The fade runs after either outcome, including the path that only shows the
                    // input error message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        listview.setAlpha(0);
                        listview.animate()
                                .setDuration(
                                        ((MainActivity) getActivity()).ANIMATION_DURATION)
                                .alpha(1)
                                .start();
                    }
                }
            });

            alertDialog.show();
        }
        else
        {
            // afisez mesaj informativ ca sunt deja 3 jocuri salvate si nu mai pot salva altele
            ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent,
                    "= 3 =",
                    getString(R.string.generate_max_saved_numbers_error),
                    Saved_FragmentView,
                    ((MainActivity) getActivity()).FULL_WEB_SCALE,
                    ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
        }
    }

    //
    // preiau un sir de numere separate cu '-', si:
    //  - validez fiecare numar (intre min si max)
    //  - sortez numerele validate
    //  - verific sa nu existe duplicati
    //  - reconstruiesc sirul final ordonat al numerelor cu separatorul '-'
    // Intorc sir vid daca numerele nu sunt valide.
    //
    public String getValidatedAndSortedInputNumbers(String NumbersLine)
    {
        String    ValidatedAndSortedNumbersLine = "";
        boolean bNumbersOK = true;

        // String.split drops trailing empty strings, so "1-2-3-4-5-6-" still gives six parts and
        // passes the count check.
        String[] strInputNumbers = NumbersLine.split("-");
        Integer[] nInputNumbers = new Integer[VALID_NUMBERS_COUNT];

        // daca nu am numarul corect de numere atunci nu continui
        if(strInputNumbers.length == VALID_NUMBERS_COUNT)
        {

            // verific daca numarul este cuprins intre min si max
            for(int i = 0; i < VALID_NUMBERS_COUNT; i++)
            {
                // Each part is converted with NOT_A_VALID_NUMBER as fallback and must lie in
                // 1..49; the first failure ends the loop and skips sorting.
                nInputNumbers[i] = ((MainActivity) getActivity()).convertString2Integer(strInputNumbers[i], NOT_A_VALID_NUMBER);
                if( (nInputNumbers[i] < MIN_NUMBER_VALUE) || (nInputNumbers[i] > MAX_NUMBER_VALUE) )
                {
                    bNumbersOK = false;
                    break;
                }
            }

            if(bNumbersOK)
            {
                // Sorting first puts equal values next to each other, so one pass over
                // neighbouring pairs finds any duplicate.
                Arrays.sort(nInputNumbers);

                // verific daca nu am duplicati de numere
                for(int i = 0; i < (VALID_NUMBERS_COUNT - 1); i++)
                {
                    // numerele fiind sortate, duplicatii sunt consecutivi
                    if (nInputNumbers[i] == nInputNumbers[i+1])
                    {
                        bNumbersOK = false;
                        break;
                    }
                }
            }
        }
        else
        {
            bNumbersOK = false;
        }

        // reconstruiesc linia sortata si validata de numere numai daca acestea sunt ok
        if(bNumbersOK)
        {
            // reconstruiesc sirul sortat de numere separate cu liniute
            ValidatedAndSortedNumbersLine = "";
            for(int i = 0; i < VALID_NUMBERS_COUNT; i++)
            {
                // "%02d" pads each number to two digits, so input "7-3-49-12-1-30" becomes
                // "01-03-07-12-30-49-" before the last dash is cut off.
                ValidatedAndSortedNumbersLine += String.format("%02d", nInputNumbers[i]) + "-";
            }

            // inlatur ultimul caracter liniuta
            ValidatedAndSortedNumbersLine = ValidatedAndSortedNumbersLine.substring(0, (ValidatedAndSortedNumbersLine.length() - 1));
        }

        // Empty for a wrong count, an out-of-range value or a duplicate, e.g. "1-2-3" or
        // "1-1-2-3-4-5"; otherwise the sorted, padded line.
        return ValidatedAndSortedNumbersLine;
    }


    /**
     * Reads every slot's N, T and G values, with missing keys read as empty, and keeps slots whose
     * numbers are non-empty as "T\nN\nG" strings. With bSortedValues true they are sorted in
     * descending string order, which compares the tag first, and copied to the front of an array
     * of MAX_SAVED_SEQUENCES_ALLOWED elements whose unused tail stays null; with false, every
     * element is null.
     */
    public String[] getAllSharedPrefsSavedNumbers(boolean bSortedValues)
    {
        ArrayList<String> arrSavedNumbers = new ArrayList<String>();
        String[] savedNumbers = new String[LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED];

        // Preiau toate cele 3 intrari posibile din memoria de persistenta
        // (cheile T, N si G urmate de index) si le pun in lista
        // in caz ca partea cu numere nu este goala
        for(int index = 0; index < LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED; index++)
        {
            // preiau numerele din SP
            String listItemN = "N" + index;
            listItemN = ((MainActivity) getActivity()).sharedPreferences.getString(listItemN,"");

            // preiau TAG-ul din SP
            String listItemT = "T" + index;
            listItemT = ((MainActivity) getActivity()).sharedPreferences.getString(listItemT,"");

            // preiau id-ul jocului din SP
            String listItemG = "G" + index;
            listItemG = ((MainActivity) getActivity()).sharedPreferences.getString(listItemG,"");

            if( !TextUtils.isEmpty(listItemN) )
            {
                arrSavedNumbers.add(listItemT + "\n" + listItemN + "\n" + listItemG);
            }
        }

        // sortez valorile din lista daca am setat sa fie sortate
        // (doar in acest caz se completeaza vectorul intors)
        if(bSortedValues)
        {
            // sort use of arrays object by reverse order to get last added value first in the list
            Comparator cmp = Collections.reverseOrder();
            Collections.sort(arrSavedNumbers, cmp);
            arrSavedNumbers.toArray(savedNumbers);
        }

        return savedNumbers;
    }

    /**
     * Returns the first slot whose stored numbers and tag equal the item's N and T parts; the G
     * part is not compared. The loop leaves listItemPosition at MAX_SAVED_SEQUENCES_ALLOWED when
     * nothing matches, and the initial value gives the same result for items that do not split
     * into three parts, so callers test against that bound.
     */
    public int getSharedPrefsItemPosition(String currentListItem)
    {
        int listItemPosition = LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED;
        String[] listParts = currentListItem.split("\n");

        if (listParts.length == VALID_SP_PARTS)
        {
            String listPartT = listParts[0];
            String listPartN = listParts[1];

            for(listItemPosition = 0; listItemPosition < LotoConstants.MAX_SAVED_SEQUENCES_ALLOWED; listItemPosition++)
            {
                // preiau numerele din SP
                String listItemN = "N" + listItemPosition;
                listItemN = ((MainActivity) getActivity()).sharedPreferences.getString(listItemN,"");

                // preiau TAG-ul din SP
                String listItemT = "T" + listItemPosition;
                listItemT = ((MainActivity) getActivity()).sharedPreferences.getString(listItemT,"");

                if( listItemN.equals(listPartN) && listItemT.equals(listPartT))
                {
                    break;
                }
            }
        }

        return listItemPosition;
    }



    /**
     * Rebuilds the list from preferences on every call with a new adapter, then resets the ticket
     * ball area and shows a description message chosen by whether the list ended up empty.
     */
    public void doReloadTicketsListContent()
    {
        final ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);

        ArrayList<String> listContent = new ArrayList<String>();
        listContent.clear();

        String listValues[] = getAllSharedPrefsSavedNumbers(true);

        // sar peste pozitiile goale (null, fara continut valid)
        for(int i = 0; i < listValues.length; i++)
        {
            // Skips the null tail that getAllSharedPrefsSavedNumbers leaves in its fixed-size
            // array.
            if( (listValues[i] != null) && (!TextUtils.isEmpty(listValues[i])) )
            {
                listContent.add(listValues[i]);
            }
        }

        // Each row uses the platform's multiple-choice item layout, which shows a check mark
        // beside the entry text.
        final StableArrayAdapter adapter = new StableArrayAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, listContent);

        // Choices are cleared on both sides of setAdapter so no check mark from the previous list
        // stays on a row that now holds a different entry.
        listview.clearChoices();
        listview.setAdapter(adapter);
        listview.clearChoices();
        adapter.notifyDataSetChanged();

        ((MainActivity) getActivity()).doResetTicketBallsArea(Saved_FragmentView);

        // mesajul informativ depinde de faptul ca lista este sau nu goala
        TextView emptyTextView = (TextView) Saved_FragmentView.findViewById(R.id.EmptyListText);
        // An empty view that is not visible means the list has rows, so the first pair of
        // description strings is shown; otherwise the pair for an empty list.
        if( emptyTextView.getVisibility() != View.VISIBLE )
        {
            ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent,
                    getString(R.string.saved_description_line11),
                    getString(R.string.saved_description_line21),
                    Saved_FragmentView,
                    ((MainActivity) getActivity()).FULL_WEB_SCALE,
                    ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
        }
        else
        {
            ((MainActivity) getActivity()).WebViewLoad_HTMLMessage(((MainActivity) getActivity()).HTML_EmptyContent,
                    getString(R.string.saved_description_line12),
                    getString(R.string.saved_description_line22),
                    Saved_FragmentView,
                    ((MainActivity) getActivity()).FULL_WEB_SCALE,
                    ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED);
        }
    }

    /**
     * Contract the host activity must implement; onAttach enforces it with a cast.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

}
