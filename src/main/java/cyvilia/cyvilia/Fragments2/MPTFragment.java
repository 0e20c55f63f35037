/*
 * A LiveResultFragment fixed to "MPT" with its flag true; all behaviour is inherited.
 */
package cyvilia.cyvilia.Fragments2;

public class MPTFragment extends LiveResultFragment {

    public MPTFragment() {
        super("MPT", true);
    }
}
