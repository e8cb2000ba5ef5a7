/* Stand-in for the help-desk SDK's missing part (written from its callers): the help desk's menus, mapped onto R. */
package unnamed;

public final class MenuResources {
    public static final int mobihelp_solutions_list = R.menu.mobihelp_solutions_list;
    public static final int mobihelp_ticket_list = R.menu.mobihelp_ticket_list;
    public static final int mobihelp_conversation = R.menu.mobihelp_conversation;
}
