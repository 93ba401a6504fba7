/*
 * Drives both fields in a real window with java.awt.Robot, clicking and typing as a user would,
 * and reads their state back on the event dispatch thread. showFields builds the window before
 * each test and closeWindow disposes it after, while the tests share the robot, window, fields,
 * button and first border through instance fields. raiseTypeAndDropBack holds the click, type,
 * leave and erase sequence that both field kinds go through. The click and key helpers each end
 * with waitForIdle, so the next assertion sees events already handled.
 */
package fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Shows both fields in a null-layout window beside a button, as a host form does, and drives
 * them with the real mouse and keyboard. Needs a display (xvfb-run where there is none).
 */
public class FieldsTest {

    /**
     * These match the bounds set in showFields, so a field that was never raised still reports
     * them exactly.
     */
    private static final Rectangle TEXT_BOUNDS = new Rectangle(20, 30, 300, 50);
    private static final Rectangle PASSWORD_BOUNDS = new Rectangle(20, 100, 300, 50);

    private Robot robot;
    private JFrame frame;
    private MTextField text;
    private MPasswordField password;
    private JButton button;
    /**
     * Saved right after the window is shown, so a test can check that the text field still holds
     * this same border object after focus moves past it.
     */
    private Border placeholder;

    @Before
    public void showFields() throws Exception {
        robot = new Robot();
        // A 30 ms pause after each robot event gives the toolkit time to deliver it.
        robot.setAutoDelay(30);
        // the pointer rests outside the window, so the focus it gets on opening is not a click
        robot.mouseMove(Toolkit.getDefaultToolkit().getScreenSize().width - 1,
                Toolkit.getDefaultToolkit().getScreenSize().height - 1);
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.setLayout(null);
            text = new MTextField("User", 20);
            text.setBounds(TEXT_BOUNDS);
            password = new MPasswordField("Password", 20);
            password.setBounds(PASSWORD_BOUNDS);
            button = new JButton("Enter");
            button.setBounds(20, 170, 300, 40);
            frame.add(text);
            frame.add(password);
            frame.add(button);
            frame.setSize(360, 270);
            frame.setVisible(true);
            placeholder = text.getBorder();
            // a blinking caret keeps robot.waitForIdle waiting until its time-out
            text.getCaret().setBlinkRate(0);
            password.getCaret().setBlinkRate(0);
        });
        // The first wait lets the window open and settle its first focus, the delay covers focus
        // changes that arrive late, and the second wait drains whatever those changes post.
        robot.waitForIdle();
        robot.delay(300);
        robot.waitForIdle();
    }

    @After
    public void closeWindow() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    public void textFieldRaisesOnClickAndDropsBackWhenLeftEmpty() throws Exception {
        raiseTypeAndDropBack(text, () -> text.getText());
    }

    @Test
    public void passwordFieldRaisesOnClickAndDropsBackWhenLeftEmpty() throws Exception {
        raiseTypeAndDropBack(password, () -> new String(password.getPassword()));
    }

    @Test
    public void focusNotFromAClickIsPassedOnToTheButton() throws Exception {
        // Focus that arrives on opening or by Tab is not a click, so each field hands it to the
        // button without raising itself or changing its border.
        assertSame(button, onEdt(this::focusOwner));
        key(KeyEvent.VK_TAB);
        assertSame(button, onEdt(this::focusOwner));
        assertEquals(TEXT_BOUNDS, onEdt(text::getBounds));
        assertEquals(PASSWORD_BOUNDS, onEdt(password::getBounds));
        assertSame(placeholder, onEdt(text::getBorder));
    }

    private void raiseTypeAndDropBack(JTextField field, Callable<String> content) throws Exception {
        Rectangle first = onEdt(field::getBounds);
        Border firstBorder = onEdt(field::getBorder);
        // For TEXT_BOUNDS (20, 30, 300, 50) this gives (20, 24, 300, 56): the top moves up 6 and
        // the bottom stays at 80.
        Rectangle raised = new Rectangle(first.x, first.y - 6, first.width, first.height + 6);
        // Seeding text lets the test check that a click clears it.
        SwingUtilities.invokeAndWait(() -> field.setText("old"));
        click(field);
        assertSame(field, onEdt(this::focusOwner));
        assertEquals(raised, onEdt(field::getBounds));
        assertEquals("", onEdt(content));
        assertEquals(TitledBorder.TOP,
                (int) onEdt(() -> ((TitledBorder) field.getBorder()).getTitlePosition()));
        key(KeyEvent.VK_A);
        key(KeyEvent.VK_B);
        // Clicking the button takes focus away while the field still holds "ab".
        click(button);
        assertEquals("ab", onEdt(content));
        assertEquals("a field holding text stays raised", raised, onEdt(field::getBounds));
        click(field);
        assertEquals("a second click does not grow it again", raised, onEdt(field::getBounds));
        // Two backspaces erase "ab", so leaving the field now finds it empty and it must return to
        // its first bounds and border.
        key(KeyEvent.VK_BACK_SPACE);
        key(KeyEvent.VK_BACK_SPACE);
        click(button);
        assertEquals(first, onEdt(field::getBounds));
        assertSame(firstBorder, onEdt(field::getBorder));
    }

    private Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    private void click(Component component) throws Exception {
        Point at = onEdt(component::getLocationOnScreen);
        robot.mouseMove(at.x + component.getWidth() / 2, at.y + component.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    private void key(int code) {
        robot.keyPress(code);
        robot.keyRelease(code);
        robot.waitForIdle();
    }

    /**
     * Runs the read inside invokeAndWait and passes the value out through an AtomicReference. A
     * checked exception from the callable is wrapped in IllegalStateException, which invokeAndWait
     * then reports as an InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> read) throws Exception {
        AtomicReference<T> value = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                value.set(read.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return value.get();
    }
}
