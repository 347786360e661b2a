/*
 * Keeps up to three saved lines of lottery numbers and lets the user view, add and delete them.
 * Each entry is read from the host activity's shared preferences as three strings under the keys
 * T<i>, N<i> and G<i> for slot i from 0 to 2, and the list shows it as one item that joins those
 * values with newlines. Clicking an item splits it back into its parts, highlights its numbers and
 * loads web results through MainActivity. A long click or the delete action removes the matching
 * keys after confirmation, and the add action validates six typed numbers and saves them to the
 * next free slot. Adding and deleting both rebuild the list through doReloadTicketsListContent,
 * which reads the preferences again, so the list reflects only what is stored there. The host must
 * be a MainActivity that implements OnFragmentInteractionListener, and onCreateView must run
 * before any do* method, since they all look up views in Saved_FragmentView.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Receives interactions from Ticket_Fragment and WebContent_Fragment through the two interfaces it
 * implements; both callbacks arrive at the single onFragmentInteraction method below, which does
 * nothing with them.
 */
public class SavedNumbers_Fragment extends Fragment implements Ticket_Fragment.OnFragmentInteractionListener,
                                                               WebContent_Fragment.OnFragmentInteractionListener
{
    /**
     * Used only when validating a typed-in line; entries clicked in the list take their count from
     * getNumberCounter and their stored game type instead.
     */
    int VALID_NUMBERS_COUNT=6;     //numbers in a row
    /**
     * Serves both as the expected number of newline-separated parts and as the slot count, so
     * slots run from 0 to 2 and the value 3 itself means "not found" from
     * getSharedPrefsItemPosition and "no free slot" from getNextAvailableSPFreeSlot.
     */
    int VALID_SP_PARTS=3;          //parts of a saved entry (T, N, G); also the number of Shared Preferences (SP) slots
    /**
     * Fallback handed to convertString2Integer for text that is not a number; because it is below
     * MIN_NUMBER_VALUE it fails the range check, so non-numeric parts are rejected the same way as
     * out-of-range ones.
     */
    int NOT_A_VALID_NUMBER=0;
    int MIN_NUMBER_VALUE=1;
    /**
     * Inclusive bounds: a typed number passes only if it lies between 1 and 49, both ends allowed.
     */
    int MAX_NUMBER_VALUE=49;
    /**
     * Holds the game type of the last clicked saved entry, 0 until then.
     */
    int GameType=0;
    /**
     * Expected count of numbers for GameType, set on each list click from getNumberCounter; a
     * clicked entry is displayed only when its number list has exactly this many elements.
     */
    int GameNumberCounter=0;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two string arguments and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM2 = "param2";

    //******************* attributes
    View Saved_FragmentView;
    /**
     * Copied from the arguments bundle in onCreate; stays null when the fragment was created
     * without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Set to the host activity in onAttach and cleared in onDetach, so onButtonPressed forwards
     * only while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    // AdMob
    private AdView mAdView;

    // Required empty public constructor
    public SavedNumbers_Fragment() {}

    //******************* Use this factory method to create a new instance of this fragment
    //   using the provided parameters.
    // @param param1 Parameter 1.
    // @param param2 Parameter 2.
    // return A new instance of fragment SavedNumbers_Fragment
    public static SavedNumbers_Fragment newInstance(String param1, String param2)
                                   {
                                    // Values travel through setArguments rather than constructor
                                    // parameters, so a fragment recreated by the system through
                                    // the empty constructor still receives them in onCreate.
                                    SavedNumbers_Fragment fragment = new SavedNumbers_Fragment();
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


    @Override
    public void onCreate(Bundle savedInstanceState)
                    {
                      super.onCreate(savedInstanceState);
                      // Arguments are absent when the fragment was built with the empty
                      // constructor instead of newInstance; both parameters then stay null.
                      if (getArguments() != null)
                                     {
                                       mParam1 = getArguments().getString(ARG_PARAM1);
                                       mParam2 = getArguments().getString(ARG_PARAM2);
                                     }

                      //************* Show menu "actions", created in onCreateOptionsMenu, in ActionBar ***********
                      setHasOptionsMenu(true);
                    }

    /**
     * Called because onCreate enabled the options menu; items with the ids action_saved_add and
     * action_saved_delete are acted on in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
                    {
                       // Inflate the menu items for use in the action bar
                       // "menu" is defined in res/menu/saved_numbers_menu.xml
                       inflater.inflate(R.menu.saved_numbers_menu, menu);
                    }

    /**
     * Runs after onCreateView has stored Saved_FragmentView, which both doReloadTicketsListContent
     * and the ad lookup below depend on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
                    {
                     super.onViewCreated(view, savedInstanceState);
                     // Fills the list from shared preferences and shows the matching help message
                     // before the ad request starts.
                     doReloadTicketsListContent();

                     //*****AdMob*****
                     mAdView = (AdView) Saved_FragmentView.findViewById(R.id.adView);
                     AdRequest adRequest = new AdRequest.Builder().build();
                     // The ad loads asynchronously; onDestroy destroys this same AdView.
                     mAdView.loadAd(adRequest);
                    }

    @Override
    public void onDestroy()
                  {
                   // mAdView is still null when the fragment is destroyed before onViewCreated
                   // assigned it, and the destroy call is skipped in that case.
                   if (mAdView != null)
                              {
                                mAdView.destroy();
                              }
                   super.onDestroy();
                  }

    /**
     * Inflates the layout once, stores it in Saved_FragmentView for every other method, and wires
     * the click and long-click listeners; the list itself is filled later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
                  {
                      //*****Saved numbers list view*****
                      Saved_FragmentView = inflater.inflate(R.layout.fragment_saved_numbers_, container, false);

                      // Declared final so the anonymous listeners below can reach it.
                      final ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);
                      TextView emptyTextView = (TextView) Saved_FragmentView.findViewById(R.id.EmptyListText);
                      // The empty text view is shown by the list itself whenever it has no
                      // entries. doReloadTicketsListContent reads its visibility.
                      listview.setEmptyView(emptyTextView);

                      //*****Web result Progress bar*****
                      ProgressBar pb=(ProgressBar) Saved_FragmentView.findViewById(R.id.WebProgressBar);
                      pb.setIndeterminate(true);
                      // Starts hidden; the web-loading calls made elsewhere in this fragment pass
                      // whether a progress bar is wanted for that load.
                      pb.setVisibility(View.INVISIBLE);

                      //*****Web content*****
                      WebView WebResults = (WebView)Saved_FragmentView.findViewById(R.id.WebContent);
                      // A transparent background lets the layout behind the web view show through
                      // the HTML messages loaded into it.
                      WebResults.setBackgroundColor(Color.TRANSPARENT);

                      //*****ListView event listener(s)*****
                      //***Click on a list item => Highlight generated numbers, Load web content
                      listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                                        {
                                                          // Rebuilds the entry from the clicked item's text,
                                                          // not from preferences: the item must split into
                                                          // exactly three parts and its numbers must match the
                                                          // count for its game type, otherwise the click does
                                                          // nothing. For example "X\n01-05-12-20-33-41\n0"
                                                          // gives game type 0, a count of 6 and six numbers,
                                                          // so the balls are highlighted and results are
                                                          // requested when the device is online, or a
                                                          // connection message is shown when it is not.
                                                          @Override
                                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                                                {
                                                                  //*****Get current list item and it's sections*****
                                                                  String item = (String) parent.getItemAtPosition(position);
                                                                  // Items are built as T, N and G joined by newlines
                                                                  // in getAllSharedPrefsSavedNumbers, so splitting on
                                                                  // newlines recovers the three stored values in that
                                                                  // order.
                                                                  String[] listParts = item.split("\n");

                                                                  //*****item has/had the expected format*****
                                                                  if (listParts.length==VALID_SP_PARTS) {
                                                                      // Part order matches the key order used when the
                                                                      // item was built: T first, then the dash-separated
                                                                      // numbers, then the game type.
                                                                      String listPartT = listParts[0];
                                                                      String listPartN = listParts[1];
                                                                      String listPartG = listParts[2];

                                                                      // The third part is the game type stored with the
                                                                      // entry.
                                                                      GameType = Integer.parseInt(listPartG);
                                                                      // Game types not listed in getNumberCounter give a
                                                                      // count of 0, and since a split always yields at
                                                                      // least one element, the count check that follows
                                                                      // cannot pass for them, so such entries are ignored
                                                                      // on click.
                                                                      GameNumberCounter=getNumberCounter(GameType);

                                                                      //Convert string numbers separated by '-' to string array
                                                                      String[] RandomNumbers = listPartN.split("-");

                                                                      //*****got the expected number of numbers*****
                                                                      if (RandomNumbers.length == GameNumberCounter) {
                                                                          //*****Display selected ticket balls*****
                                                                          ((MainActivity) getActivity()).
                                                                                  doHighlightGeneratedNumbers(Saved_FragmentView,
                                                                                                              RandomNumbers,
                                                                                                              ((MainActivity) getActivity()).WITH_NO_WEB_RESULTS,
                                                                                                              ((MainActivity) getActivity()).SHOW_EXTRACTED_NUMBERS,
                                                                                                              ((MainActivity) getActivity()).DO_NOT_SHOW_BALLS,
                                                                                                              GameType);

                                                                          //*****Display web results*****
                                                                          if (((MainActivity) getActivity()).isInternetOnline()) {
                                                                              ((MainActivity) getActivity()).
                                                                                      WebViewLoad_HTMLPage(
                                                                                              ((MainActivity) getActivity()).getLotoResults(RandomNumbers, GameType),
                                                                                              Saved_FragmentView,
                                                                                              ((MainActivity) getActivity()).DEFAULT_WEB_SCALE,
                                                                                              ((MainActivity) getActivity()).PROGRESS_BAR_NEEDED
                                                                                      );
                                                                          } else {
                                                                              ((MainActivity) getActivity()).
                                                                                      WebViewLoad_HTMLMessage(
                                                                                              ((MainActivity) getActivity()).HTML_EmptyContent,
                                                                                              getString(R.string.check_internet_connection_error),
                                                                                              ((MainActivity) getActivity()).HTML_NoContent,
                                                                                              Saved_FragmentView,
                                                                                              ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                                                                              ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED
                                                                                      );
                                                                          }
                                                                      }
                                                                  }
                                                                }  //public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                                          });

                      //***LongClick on a list item => delete selected entry
                      listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                                                            {
                                                              // A long click leads to the same confirm-and-delete
                                                              // path as the delete action, but with the pressed
                                                              // row instead of the checked one.
                                                              @Override
                                                               public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                                                                    {
                                                                      //* Delete current list entry
                                                                      doDeleteListEntry(position);
                                                                      // Returning true marks the long click as consumed,
                                                                      // so the list does not also treat the press as a
                                                                      // regular item click.
                                                                      return true;
                                                                    }
                                                            });


                      // The returned view becomes the fragment's root; the same object stays
                      // referenced in Saved_FragmentView.
                      return Saved_FragmentView;
                  }

    // Forwards the interaction to the attached listener
    public void onButtonPressed(Uri uri)
                {
                   // Nothing is forwarded while detached, since mListener is null before onAttach
                   // and after onDetach.
                   if (mListener != null) {
                                            mListener.onFragmentInteraction(uri);
                                          }
                }

    @Override
    public void onAttach(Activity activity)
                {
                  super.onAttach(activity);
                  try {
                        // The cast fails when the host activity does not implement the interface;
                        // the rethrow keeps the exception type but names the activity in its
                        // message.
                        mListener = (OnFragmentInteractionListener) activity;
                      }
                  catch (ClassCastException e)
                        {
                          throw new ClassCastException(activity.toString()
                                                     + " must implement OnFragmentInteractionListener");
                        }
                }

    @Override
    public void onDetach()
                {
                   super.onDetach();
                   // Clearing the reference stops the fragment from holding the activity after
                   // detaching and turns onButtonPressed into a no-op.
                   mListener = null;
                }



    //***************************
   /* This interface must be implemented by activities that contain this
    fragment to allow an interaction in this fragment to be communicated
    to the activities and potentially other fragments contained in that
    activity.
  */
    public interface OnFragmentInteractionListener
                     {
                       void onFragmentInteraction(Uri uri);
                     }

    /**
     * Callback from the child fragments named in the class declaration; no interaction from them
     * is acted on here.
     */
    @Override
    public void onFragmentInteraction(Uri uri)
                    {
                    }

    //*******************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
                    {
                      // Only the two saved-list actions are handled here; every item, handled or
                      // not, is still passed to the superclass, whose result is returned.
                      switch (item.getItemId())
                            {
                              case R.id.action_saved_add:
                                                          //add saved number/line
                                                          doAddListEntry();
                                                          break;
                              // Passing -1 tells doDeleteListEntry to use the list's checked row
                              // rather than a pressed one.
                              case R.id.action_saved_delete:
                                                             //delete selected number line
                                                             doDeleteListEntry(-1);
                                                             break;
                            }
                      return super.onOptionsItemSelected(item);
                    }

    /**
     * Deletes one entry after confirmation. A position of -1 means "use the checked row"; if that
     * lookup also gives -1, no dialog opens and an error message is shown in the web area instead.
     * The preference slot is found by matching all three parts of the item's text, and the keys
     * are removed only when the user presses OK.
     */
    public void doDeleteListEntry(int position)
                {
                    // Captured by the OK listener, which fades this list back in after the reload.
                    ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);

                    // The checked row is looked up only when the caller passed -1; a result of -1
                    // falls through to the no-selection message.
                    if (position==-1) {position=listview.getCheckedItemPosition();}
                    if (position !=-1)
                       {
                          //*****Get current list item & its position in SP *****
                          final String item = (String) listview.getItemAtPosition(position);
                          // Drops everything from the last newline on, so the dialog shows the
                          // date and the numbers without the game-type part. For example,
                          // "T\n01-02-03-04-05-06\n0" becomes "T\n01-02-03-04-05-06".
                          final String alertText=item.substring(0, item.lastIndexOf("\n"));
                          // Resolved before the dialog opens, so the slot is fixed by the item's
                          // text at that moment; a value of VALID_SP_PARTS means no slot matched
                          // and nothing will be removed from preferences.
                          final int selectedSpPosition=getSharedPrefsItemPosition(item);
                          //*****stable list view adapter*****
                          final StableArrayAdapter adapter = (StableArrayAdapter) listview.getAdapter();

                          //*****Display confirmation message*****
                          AlertDialog alertDialog = new AlertDialog.Builder(Saved_FragmentView.getContext()).create();
                                      // The message shows the entry without its game type,
                                      // followed by the confirmation question.
                                      alertDialog.setTitle(getString(R.string.app_name));
                                      alertDialog.setMessage(alertText + "\n\n" + getString(R.string.saved_confirm_delete_numbers));
                                      // Not cancelable, so the dialog closes only through its
                                      // Cancel or OK button.
                                      alertDialog.setCancelable(false);
                                      alertDialog.setIcon(R.drawable.abc_ic_clear_mtrl_alpha);

                                      //*****Buttons events*****
                                      alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CANCEL_button_text), (DialogInterface.OnClickListener) null);
                                      // Cancel has no listener and only closes the dialog; only OK
                                      // changes preferences and reloads the list.
                                      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK_button_text),
                                              new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int which) {

                                                      // A slot index of 3 is the not-found result, so this
                                                      // guard keeps the remove calls to the real slots 0
                                                      // to 2.
                                                      if (selectedSpPosition < VALID_SP_PARTS)
                                                          //exists in shared preferences => remove it
                                                      {
                                                          //*****Remove from shared preferences*****
                                                          SharedPreferences.Editor spEditor = ((MainActivity) getActivity()).sharedPreferences.edit();
                                                          // All three keys of the slot are removed together;
                                                          // removing N is what drops the slot from
                                                          // getAllSharedPrefsSavedNumbers, which lists a slot
                                                          // whenever its N value is non-empty.
                                                          spEditor.remove("T" + selectedSpPosition);
                                                          spEditor.remove("N" + selectedSpPosition);
                                                          spEditor.remove("G" + selectedSpPosition);
                                                          // commit finishes the write before returning, and
                                                          // the reload below then reads the preferences
                                                          // without the removed keys.
                                                          spEditor.commit();
                                                      }

                                                      //*****Refresh list view*****
                                                      doReloadTicketsListContent();

                                                      //*****New entry animation*****
                                                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                                      {
                                                          // setAlpha and animate exist only from Honeycomb on,
                                                          // hence the version check; the list starts invisible
                                                          // and fades back in over the activity's
                                                          // ANIMATION_DURATION.
                                                          listview.setAlpha(0);
                                                          listview.animate().setDuration(((MainActivity) getActivity()).ANIMATION_DURATION).alpha(1).start();
                                                      }
                                                  }
                                              });
                                      // show returns at once; the deletion itself happens later in
                                      // the OK listener, so nothing after this call may assume the
                                      // entry is gone.
                                      alertDialog.show();
                       } //if (position !=-1)

                    else
                       //* No number line selected
                       {
                           ((MainActivity) getActivity()).
                                   WebViewLoad_HTMLMessage(( (MainActivity) getActivity()).HTML_EmptyContent,
                                                           getString(R.string.saved_delete_no_numbers_selected_error),
                                                           ((MainActivity) getActivity()).HTML_NoContent,
                                                           Saved_FragmentView,
                                                           ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                                           ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED
                                                          );
                       }
                }

    /**
     * Adds a typed line of six numbers. A free slot is looked up before the dialog opens and that
     * captured index is the one written on OK; when no slot is free, a message naming the limit of
     * 3 entries is shown instead of the dialog.
     */
    public void doAddListEntry()
                {
                    // Captured by the OK listener to run the fade-in animation after the list is
                    // rebuilt.
                    ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);

                    //* find next available free "slot" in shared preferences (SP)
                    final int nextAvailableSPPosition = ((MainActivity) getActivity()).getNextAvailableSPFreeSlot();
                    //* Do not replace existing content without user confirmation
                    if (nextAvailableSPPosition<VALID_SP_PARTS)
                       //** free SP location found
                       {
                         //*****stable list view adapter*****
                         final StableArrayAdapter adapter = (StableArrayAdapter) listview.getAdapter();
                         //*****Display input numbers dialog*****
                         AlertDialog alertDialog = new AlertDialog.Builder(Saved_FragmentView.getContext()).create();
                                     alertDialog.setTitle(getString(R.string.app_name));
                                     alertDialog.setMessage(getString(R.string.saved_input_text_description));
                                     // Not cancelable, so the typed line is handled only through
                                     // Cancel or OK.
                                     alertDialog.setCancelable(false);
                                     alertDialog.setIcon(R.drawable.abc_ic_go_search_api_mtrl_alpha);

                         //*****numbers input view
                         final EditText input = new EditText(getActivity());
                               // 17 characters is exactly the length of the longest normalized
                               // line, six two-digit numbers plus five dashes (6 × 2 + 5 = 17), so
                               // both padded input such as 01-02-03-04-05-06 and shorter unpadded
                               // input such as 1-2-3-4-5-6 fit.
                               input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(17) });
                               // The EditText is the dialog's only input; its text is read when OK
                               // is pressed.
                               alertDialog.setView(input);


                         //*****confirm/cancel input actions
                         alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.CANCEL_button_text), (DialogInterface.OnClickListener) null);
                         // Cancel has no listener, so dismissing writes nothing and the free slot
                         // stays free.
                         alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK_button_text),
                                 new DialogInterface.OnClickListener() {
                                                                         // Trims the text, then validates and normalizes it;
                                                                         // an empty result means rejection and shows an error
                                                                         // message, otherwise the line is saved with game
                                                                         // type 0, which getNumberCounter maps to six
                                                                         // numbers, so the saved entry can later be displayed
                                                                         // by a click.
                                                                         @Override
                                                                         public void onClick(DialogInterface dialog, int which) {
                                                                                 //*Validate input and get the altered line AND (if validated) sort the numbers
                                                                                 String LineOfNumbers=getValidatedAndSortedInputNumbers(String.valueOf(input.getText()).trim());

                                                                                 //*input CANNOT be validated
                                                                                 if(TextUtils.isEmpty(LineOfNumbers)) {
                                                                                                                       ((MainActivity) getActivity()).
                                                                                                                               WebViewLoad_HTMLMessage(
                                                                                                                                       ((MainActivity) getActivity()).HTML_EmptyContent,
                                                                                                                                       getString(R.string.saved_input_numbers_error),
                                                                                                                                       ((MainActivity) getActivity()).HTML_NoContent,
                                                                                                                                       Saved_FragmentView,
                                                                                                                                       ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                                                                                                                       ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED
                                                                                                                               );
                                                                                 }

                                                                                 //*input HAS been validated
                                                                                 else {
                                                                                          //*****Save numbers to Shared Preferences (SP) for future use*****
                                                                                          ((MainActivity) getActivity()).
                                                                                                  doSaveNumbersToSP(LineOfNumbers,
                                                                                                                    0, // a line typed in has six numbers: game type 0
                                                                                                                    nextAvailableSPPosition,
                                                                                                                    true);
                                                                                          //*****Refresh list view*****
                                                                                          doReloadTicketsListContent();
                                                                                 }

                                                                                 //*****New entry animation*****
                                                                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                                                                                   // Runs whether or not the input was saved, so the
                                                                                                                   // list also fades in after a rejected line.
                                                                                                                   listview.setAlpha(0);
                                                                                                                   listview.animate().setDuration(((MainActivity) getActivity()).ANIMATION_DURATION).alpha(1).start();
                                                                                                                 }

                                                                         }  //public void onClick(DialogInterface dialog, int which)
                                                                    });
                         alertDialog.show();
                       }


                    //* Shared preferences are full => no free slot
                    else
                       //** no free SP slot
                       {
                        ((MainActivity) getActivity()).
                                WebViewLoad_HTMLMessage(
                                                        ((MainActivity) getActivity()).HTML_EmptyContent,
                                                        "= "+String.valueOf(VALID_SP_PARTS) +" =",
                                                        getString(R.string.generate_max_saved_numbers_error),
                                                        Saved_FragmentView,
                                                        ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                                        ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED
                                                      );
                       }
                }


    /**
     * Returns the six numbers of a dash-separated line sorted in ascending order and zero-padded
     * to two digits, or an empty string when any check fails. The line must split into exactly six
     * parts, each part must convert to a number from 1 to 49, and no value may repeat. For example
     * "7-3-49-12-1-25" becomes "01-03-07-12-25-49", while "7-7-1-2-3-4" (a repeat) and
     * "1-2-3-4-5-50" (out of range) both give an empty string.
     */
    public String getValidatedAndSortedInputNumbers( String NumbersLine )
                {
                    // Stays empty on every failure path; the caller treats an empty result as
                    // rejection.
                    String ValidatedAndSortedNumbersLine="";

                    // Cleared by the first failing check; each later step runs only while it is
                    // still true.
                    boolean bNumbersOK=true;
                    String[] strInputNumbers;

                    //***** Convert raw input (string) to a string array*****
                    strInputNumbers=NumbersLine.split("-");

                    //***** check EACH number validity*****
                    Integer[] nInputNumbers=new Integer[VALID_NUMBERS_COUNT];

                    //*****have valid number of numbers*****
                    if(strInputNumbers.length==VALID_NUMBERS_COUNT) {
                                                                     //*****Get actual number values*****
                                                                     //-> each number in range between min/max value
                                                                     for (int i = 0; i < VALID_NUMBERS_COUNT; i++) {
                                                                                                                    //*****Convert from String to Integer
                                                                                                                    nInputNumbers[i] = ((MainActivity)getActivity()).convertString2Integer(strInputNumbers[i], NOT_A_VALID_NUMBER);
                                                                                                                    //text to number was unsuccessful or out of range => break
                                                                                                                    if (nInputNumbers[i] < MIN_NUMBER_VALUE || nInputNumbers[i] > MAX_NUMBER_VALUE) {
                                                                                                                                                                                                      // One failing number is enough to reject the whole
                                                                                                                                                                                                      // line, so the loop stops early.
                                                                                                                                                                                                      bNumbersOK = false;
                                                                                                                                                                                                      break;
                                                                                                                                                                                                     }
                                                                                                                   }
                                                                     //-> each number in range between min/max value and...
                                                                     //...different from current number in line
                                                                     if (bNumbersOK) {
                                                                                      // Sorting first puts equal values next to each
                                                                                      // other, so one pass over neighbours finds any
                                                                                      // duplicate, and the same sorted order is what gets
                                                                                      // written out.
                                                                                      Arrays.sort(nInputNumbers);
                                                                                      // Stops at the second-to-last index because each
                                                                                      // step compares an element with the one after it.
                                                                                      for (int i = 0; i < VALID_NUMBERS_COUNT - 1; i++) {
                                                                                                                                         //same number next to it in sorted array => duplicate
                                                                                                                                         if (nInputNumbers[i] == nInputNumbers[i + 1]) {
                                                                                                                                                                                        bNumbersOK = false;
                                                                                                                                                                                        break;
                                                                                                                                                                                       }
                                                                                                                                       }
                                                                                     }
                                                                     //**** all the numbers are OK => modify the line ->add padding and "-" characters*****
                                                                                    if (bNumbersOK) {
                                                                                                     ValidatedAndSortedNumbersLine="";
                                                                                                     // Each number is followed by a dash, and the
                                                                                                     // trailing dash is cut off after the loop, turning
                                                                                                     // "01-03-07-12-25-49-" into "01-03-07-12-25-49".
                                                                                                     for (int i = 0; i < VALID_NUMBERS_COUNT; i++) {
                                                                                                                                                    // %02d pads single digits, so 5 becomes "05" and
                                                                                                                                                    // every number takes exactly two characters.
                                                                                                                                                    ValidatedAndSortedNumbersLine +=String.format("%02d", nInputNumbers[i])+"-";
                                                                                                                                                   }
                                                                                                     //remove last "-"
                                                                                                     ValidatedAndSortedNumbersLine=ValidatedAndSortedNumbersLine.substring(0,ValidatedAndSortedNumbersLine.length()-1);
                                                                                                    }
                                                                  } //if(strInputNumbers.length==VALID_NUMBERS_COUNT)

                    //*********Entered numbers not valid for selected game type/criteria******
                    else {
                          // The result is still the empty string here, which reports the wrong
                          // count of numbers to the caller as a rejection.
                          bNumbersOK=false;
                         }



                    return ValidatedAndSortedNumbersLine;
                }


    //********************
    public String[] getAllSharedPrefsSavedNumbers(boolean bSortedValues)
                  {
                   // Reads slots 0 to 2 and builds one "T\nN\nG" string for each slot whose N
                   // value is non-empty; other slots are skipped, so there may be fewer entries
                   // than slots.
                   ArrayList <String> arrSavedNumbers = new ArrayList <String>();

                   // Sized to the slot count, so it always has three elements; positions after the
                   // last found entry stay null, which is why the caller skips null values.
                   String[] savedNumbers=new String[VALID_SP_PARTS];
                   //*****Load previously stored numbers*****
                   String listItemN="";
                   String listItemT="";
                   String listItemG="";

                   for (int firstFreeListItem=0; firstFreeListItem < VALID_SP_PARTS; firstFreeListItem++) {
                                                                                                           listItemN="N"+firstFreeListItem;
                                                                                                           // A missing key reads as the empty-string default.
                                                                                                           listItemN=((MainActivity)getActivity()).sharedPreferences.getString(listItemN,"");
                                                                                                           listItemT="T"+firstFreeListItem;
                                                                                                           listItemT=((MainActivity)getActivity()).sharedPreferences.getString(listItemT,"");
                                                                                                           listItemG="G"+firstFreeListItem;
                                                                                                           listItemG=((MainActivity)getActivity()).sharedPreferences.getString(listItemG,"");

                                                                                                           // An entry counts as present when its N value is
                                                                                                           // non-empty; T and G may still be empty strings
                                                                                                           // inside the joined item.
                                                                                                           if (!TextUtils.isEmpty(listItemN)) {
                                                                                                                                              arrSavedNumbers.add(listItemT+"\n"+listItemN+"\n"+listItemG);
                                                                                                                                             }
                                                                                                       } //for (int firstFreeListItem=0; firstFreeListItem < VALID_SP_PARTS; firstFreeListItem++)
                                  // Entries are copied into the returned array only inside this
                                  // branch, and doReloadTicketsListContent always asks for the
                                  // sorted form.
                                  if (bSortedValues) {
                                                      //*****sort the array (reverse order)*****
                                                      Comparator cmp = Collections.reverseOrder();
                                                      // Reverse natural order on the whole joined string,
                                                      // so entries compare by their T part first and are
                                                      // listed from greatest to least.
                                                      java.util.Collections.sort (arrSavedNumbers, cmp);

                                                      // The list holds at most three items, so it always
                                                      // fits the preallocated array and toArray fills that
                                                      // array in place.
                                                      arrSavedNumbers.toArray(savedNumbers);
                                                     }
                   return savedNumbers;
                  }

    //********************
    public int getSharedPrefsItemPosition(String currentListItem)
                  {
                    //*****number not found in shared preferences (SP)*****
                    int listItemPosition=VALID_SP_PARTS;

                    // Finds the slot that holds an item by splitting it into T, N and G and
                    // comparing all three with each slot's stored strings; the starting value
                    // VALID_SP_PARTS is the not-found result and is kept when the item does not
                    // have three parts.
                    String[] listParts = currentListItem.split("\n");
                    if (listParts.length==VALID_SP_PARTS) {
                                                           String listPartT = listParts[0];
                                                           String listPartN = listParts[1];
                                                           String listPartG = listParts[2];

                                                           //*****Load previously stored numbers*****
                                                           String listItemN="";
                                                           String listItemT="";
                                                           String listItemG="";
                                                           // When no slot matches, the loop exits with the
                                                           // index equal to VALID_SP_PARTS, so the same 3 is
                                                           // returned as for a malformed item; if two slots
                                                           // held identical strings, the lower index is
                                                           // returned.
                                                           for (listItemPosition=0; listItemPosition < VALID_SP_PARTS; listItemPosition++)
                                                           {
                                                            //*****Get next number from SP*****
                                                            listItemN="N"+listItemPosition;
                                                            listItemN=((MainActivity)getActivity()).sharedPreferences.getString(listItemN,"");
                                                            listItemT="T"+listItemPosition;
                                                            listItemT=((MainActivity)getActivity()).sharedPreferences.getString(listItemT,"");
                                                            listItemG="G"+listItemPosition;
                                                            // All three values must match, since two slots may
                                                            // hold the same numbers under a different T or G
                                                            // value.
                                                            listItemG=((MainActivity)getActivity()).sharedPreferences.getString(listItemG,"");
                                                            //*****item exists in shared preferences*****
                                                            if (listItemN.equals(listPartN) && listItemT.equals(listPartT) && listItemG.equals(listPartG)) {return listItemPosition;}
                                                           }
                                                         }

                    //*****number not found in shared preferences (SP)*****
                    return listItemPosition;
                  }

    //********************
    public int getNumberCounter(int GameType)
                  {int GameNumberCounter=0;
                     //*****Check game type for numbers counter*****
                     switch(GameType)
                              {
                                // Maps a stored game type to how many numbers its entries hold: 0
                                // gives 6, 48 gives 9, 49 and 50 give 10, 56 gives 11, 57 and 58
                                // give 12, 59 gives 16, and any other value keeps the 0 set above.
                                // The local variable shadows the field of the same name, so this
                                // method leaves the field unchanged.
                                case 0:
                                    GameNumberCounter=6;
                                    break;

                                case 48:
                                    GameNumberCounter=9;
                                    break;

                                case 49:
                                case 50:
                                    GameNumberCounter=10;
                                    break;

                                case 56:
                                    GameNumberCounter=11;
                                    break;

                                case 57:
                                    GameNumberCounter=12;
                                    break;
                                case 58:
                                    GameNumberCounter=12;
                                    break;

                                case 59:
                                    GameNumberCounter=16;
                                    break;
                              }
                    // A result of 0 tells the click handler that no number list can match this
                    // game type.
                    return GameNumberCounter;
                  }

    //********************
    public void doReloadTicketsListContent()
                 {       //*****Loads lines of numbers & fills the list view*****
                         // Rebuilds the list from preferences, resets the ticket-ball area and
                         // shows one of two help messages, depending on whether the list is empty.
                         // A fresh adapter is created on every call, so earlier rows and checked
                         // states are dropped. Called on startup, after a saved add and after a
                         // confirmed delete.
                         ListView listview = (ListView) Saved_FragmentView.findViewById(R.id.SavedNumbersList);

                          // A new list on every call, so rows never accumulate across reloads.
                          ArrayList<String> listContent=new ArrayList<String>();
                         // Clear previously displayed numbers (prevent duplicates)
                         listContent.clear();

                         //*****Load previously stored numbers*****
                         String[] reversedNumbers=getAllSharedPrefsSavedNumbers(true);

                         for (int i=0; i<reversedNumbers.length; i++) {
                                                                       // Null positions in the returned array mark unused
                                                                       // slots and are skipped, along with empty strings.
                                                                       if(reversedNumbers[i] != null) {
                                                                                                       if(!TextUtils.isEmpty(reversedNumbers[i])) {listContent.add(reversedNumbers[i]);}
                                                                                                      }
                                                                      }


                         //*************
                         final ArrayAdapter<String> adapter = new StableArrayAdapter(
                                                                                     getActivity(),
                                                                                     android.R.layout.simple_list_item_multiple_choice,
                                                                                     listContent
                                                                                    );
                         // The same ListView as above, looked up again.
                         final ListView finalListview = (ListView)Saved_FragmentView.findViewById(R.id.SavedNumbersList);
                                        // Choices are cleared both before and after the new
                                        // adapter is set, so no row stays checked and the delete
                                        // action starts with no selection.
                                        finalListview.clearChoices();
                                        finalListview.setAdapter(adapter);
                                        finalListview.clearChoices();
                                        adapter.notifyDataSetChanged();

                         //*****Initialize ticket numbers area*****
                         ((MainActivity) getActivity()).doResetTicketBallsArea(Saved_FragmentView);

                         //*****Show initial list message*****
                         TextView emptyTextView=(TextView) Saved_FragmentView.findViewById(R.id.EmptyListText);
                                  // The list shows or hides its empty view as its adapter data
                                  // changes, so this visibility tells whether any entry was
                                  // loaded: hidden means entries exist and the first pair of help
                                  // strings is shown, visible means none and the second pair is
                                  // shown.
                                  if (emptyTextView.getVisibility() != View.VISIBLE) {
                                                                                      ((MainActivity) getActivity()).
                                                                                              WebViewLoad_HTMLMessage(
                                                                                                                      ((MainActivity) getActivity()).HTML_EmptyContent,
                                                                                                                      getString(R.string.saved_description_line11),
                                                                                                                      getString(R.string.saved_description_line21),
                                                                                                                      Saved_FragmentView,
                                                                                                                      ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                                                                                                      ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED
                                                                                                                     );
                                                                                      }
                                   else {
                                         ((MainActivity) getActivity()).
                                                 WebViewLoad_HTMLMessage(
                                                                         ((MainActivity) getActivity()).HTML_EmptyContent,
                                                                         getString(R.string.saved_description_line12),
                                                                         getString(R.string.saved_description_line22),
                                                                         Saved_FragmentView,
                                                                         ((MainActivity) getActivity()).FULL_WEB_SCALE,
                                                                         ((MainActivity) getActivity()).PROGRESS_BAR_NOT_NEEDED
                                                                        );
                                        }

                 }

    //****************************************
    //*****Stable ids for MultiChoice Saved numbers list *****
    private class StableArrayAdapter extends ArrayAdapter<String>
                    {
                        /**
                         * Maps each row's text to its index in the initial list, giving every
                         * distinct string a fixed id.
                         */
                        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

                         public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects)
                                       {
                                           super(context, textViewResourceId, objects);
                                           // Ids are assigned once here; the adapter is rebuilt on
                                           // every reload rather than edited, so the map never
                                           // needs updating. Equal strings share one key, so a
                                           // later duplicate overwrites the earlier index and both
                                           // rows get that id.
                                           for (int i = 0; i < objects.size(); ++i)
                                                          {
                                                             mIdMap.put(objects.get(i), i);
                                                          }
                                       }
                         @Override
                         public long getItemId(int position)
                                       {
                                           String item = getItem(position);
                                           // Every item comes from the list the map was built
                                           // from, so the lookup always finds a value to unbox.
                                           return mIdMap.get(item);
                                       }
                         @Override
                         public boolean hasStableIds()
                                       {
                                           // Tells the list that each id returned by getItemId is
                                           // tied to the item's text and not to its row position.
                                           return true;
                                       }
                    } //private class StableArrayAdapter extends ArrayAdapter<String>
}
