/*
 * A text field with a rounded titled border that acts as a floating label. While it is empty and
 * unfocused, a large gray title sits low inside the border. A click into the field moves the title
 * to the top in smaller black type and makes the field 6 pixels taller. A focus listener swaps the
 * two borders and resizes the field, and two flags keep each growth paired with one shrink.
 */
package fields;

import java.awt.Color;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class MPasswordField extends JPasswordField {

    /**
     * True while the raised border is shown and the field is 6 pixels taller; it stops a second
     * click from growing the field twice.
     */
    private boolean isTitleActive;
    /**
     * Set when focus arrived without a click inside and was passed on, so the next focusLost
     * leaves the border and size alone.
     */
    private boolean focusAlterado;

    public MPasswordField(String title, int columns) {
        super(columns);
        isTitleActive = false;
        focusAlterado = false;
        Border bordaDesativada = new TitledBorder(new LineBorder(Color.BLACK, 2, true), title,
                TitledBorder.LEADING, TitledBorder.ABOVE_BOTTOM, new Font("Arial",Font.BOLD, 20), Color.GRAY);
        Border bordaAtivada = new TitledBorder( new LineBorder(Color.BLACK, 2, true), title,
                TitledBorder.LEFT, TitledBorder.TOP, new Font("Arial",Font.BOLD, 15), Color.BLACK);
        setOpaque(false);
        setBorder(bordaDesativada);
        setFont(new Font("Arial", Font.PLAIN, 20));
        setForeground(Color.BLACK);
        addFocusListener(new FocusListener() {
            @Override
            public void focusLost(FocusEvent e) {
                // Collapses only when the password is empty, so a field with a typed value keeps
                // its raised title.
                if(!focusAlterado && new String(getPassword()).isEmpty()) {
                    // Reverses the growth from focusGained: moving down 6 and shrinking by 6
                    // leaves the bottom edge where it was.
                    setBounds(getBounds().x, getBounds().y + 6,
                            getBounds().width, getBounds().height - 6);
                    setBorder(bordaDesativada);
                    isTitleActive = false;
                }
            }

            @Override
            public void focusGained(FocusEvent e) {
                Point mousePosition = MouseInfo.getPointerInfo().getLocation();
                // The pointer is converted to the parent's coordinates because getBounds is
                // measured there; for example, bounds (10,20,200,40) contain a click at parent
                // point (50,30).
                SwingUtilities.convertPointFromScreen(mousePosition, getParent());

                // focus not caused by a click inside the field is passed on
                if(!getBounds().contains(mousePosition)){
                    transferFocus();
                    focusAlterado = true;
                    return;
                }

                focusAlterado = false;

                if(!isTitleActive){
                    setBounds(getBounds().x, getBounds().y - 6,
                            getBounds().width, getBounds().height + 6);
                    // Clears any content each time the title is raised.
                    setText("");
                    setBorder(bordaAtivada);
                    isTitleActive = true;
                }
            }
        });
    }
}
