package cyvilia.cyvilia.Fragments2;

/** The 5D6D tab: the 5D and 6D games, which the live-result server names 5 and 6. */
public class Toto5D6DFragment extends LiveResultFragment {

    public Toto5D6DFragment() {
        super("56", false);
    }
}
