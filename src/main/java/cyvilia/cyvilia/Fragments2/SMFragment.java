/*
 * A LiveResultFragment fixed to "S" with its flag false; all behaviour is inherited.
 */
package cyvilia.cyvilia.Fragments2;

public class SMFragment extends LiveResultFragment {

    public SMFragment() {
        super("S", false);
    }
}
