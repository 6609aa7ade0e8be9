/*
 * Stand-in for the channel framework that loads this adapter (the host program): hears that the
 * account logged out on the channel's side.
 */
package prj.chameleon.channelapi;

public interface IAccountActionListener {

    void onAccountLogout();
}
