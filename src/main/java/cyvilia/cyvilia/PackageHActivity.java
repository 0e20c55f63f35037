/*
 * Shows the same HelpActivity screen as PackageActivity, overriding only screenTitle with the H
 * package title.
 */
package cyvilia.cyvilia;

/** The user's package rates for the H operator, as the order server wrote them in the "response_body" extra. */
public class PackageHActivity extends HelpActivity {

    @Override
    int screenTitle() {
        return R.string.action_packageH;
    }
}
