// Stand-in for ShortcutBadger's exception (ShortcutBadger is served only as an AAR).
package me.leolin.shortcutbadger;

public class ShortcutBadgeException extends Exception {
}
