/*
 * The BKW results tab, fetched again every REFRESH_MILLIS while it is shown.
 */
package cyvilia.cyvilia.Fragments2;

public class BKWFragment extends LiveResultFragment {

    public BKWFragment() {
        super("BKW", true);
    }
}
