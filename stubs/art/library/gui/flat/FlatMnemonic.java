// Stand-in for the maker's art.library.gui.flat toolkit, written from its callers in art.servers.
package art.library.gui.flat;

import javax.swing.AbstractButton;

/** Shared helper: an "&" in a text marks the mnemonic (the next character) */
final class FlatMnemonic
{
    private FlatMnemonic()
    {
    }


    static String strip(String text)
    {
        int index = (text == null) ? -1 : text.indexOf('&');
        return (index < 0) ? text : text.substring(0, index) + text.substring(index + 1);
    }


    static void apply(AbstractButton button, String text)
    {
        int index = (text == null) ? -1 : text.indexOf('&');
        if (index >= 0 && index + 1 < text.length())
        {
            button.setMnemonic(text.charAt(index + 1));
            button.setDisplayedMnemonicIndex(index);
        }
    }
}
