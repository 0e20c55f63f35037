/*
 * Shows the same screen as HelpActivity under the package title, overriding only screenTitle.
 */
package cyvilia.cyvilia;

/** The user's package rates, as the order server wrote them in the "response_body" extra. */
public class PackageActivity extends HelpActivity {

    @Override
    int screenTitle() {
        return R.string.action_package;
    }
}
