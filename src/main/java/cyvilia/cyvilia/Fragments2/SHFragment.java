package cyvilia.cyvilia.Fragments2;

/** The RGN tab: the operators H, N and L. */
public class SHFragment extends LiveResultFragment {

    public SHFragment() {
        super("HNL", false);
    }
}
