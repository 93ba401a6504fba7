import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import fields.MPasswordField;
import fields.MTextField;

/**
 * Shows both fields in a window. The fields resize themselves with setBounds, so the window has
 * a null layout; the button takes the focus that the fields pass on.
 */
public class FieldsExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Fields");
            frame.setLayout(null);
            MTextField user = new MTextField("User", 20);
            user.setBounds(20, 30, 300, 50);
            MPasswordField password = new MPasswordField("Password", 20);
            password.setBounds(20, 100, 300, 50);
            JButton enter = new JButton("Enter");
            enter.setBounds(20, 170, 300, 40);
            frame.add(user);
            frame.add(password);
            frame.add(enter);
            frame.setSize(360, 270);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
        });
    }
}
