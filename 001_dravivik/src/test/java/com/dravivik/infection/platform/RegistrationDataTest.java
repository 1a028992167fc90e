package com.dravivik.infection.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Help > Register: the registration data sent to the server and the panel's own field checks.
 */
public class RegistrationDataTest {

	@Test
	public void encodedDataDecodesToTheSameProperties() throws Exception {
		RegistrationData data = new RegistrationData();
		data.setProperty(RegistrationData.KEY_PRODUCT, "Infection Platform");
		data.setProperty(RegistrationData.KEY_INSTANCE, "92dq7u-vj85a-5xt813q-31w1f-afy71");
		data.setProperty(RegistrationData.KEY_EMAIL, "zoë+test@example.org");
		data.setProperty(RegistrationData.KEY_FIRSTNAME, "Zoë");
		data.setProperty(RegistrationData.KEY_LASTNAME, "Ünal-Łukasz \u6f22");
		data.setProperty(RegistrationData.KEY_USERNAME, "");
		String s = data.toDataString();
		// sent as a URL query value: one line, '+' written as '-'
		assertFalse(s.indexOf('+') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0);

		RegistrationData read = new RegistrationData(s);
		assertEquals("Infection Platform", read.getProduct());
		assertEquals("92dq7u-vj85a-5xt813q-31w1f-afy71", read.getInstance());
		assertEquals("zoë+test@example.org", read.getEmail());
		assertEquals("Zoë", read.getFirstName());
		assertEquals("Ünal-Łukasz \u6f22", read.getLastName());
		assertEquals("", read.getProperty(RegistrationData.KEY_USERNAME));
	}

	@Test
	public void dataOfAnotherZipEntryIsRefused() throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(bout);
		zout.putNextEntry(new ZipEntry("other"));
		new DataOutputStream(zout).writeInt(0);
		zout.finish();
		String s = Base64.getEncoder().encodeToString(bout.toByteArray()).replace('+', '-');
		try {
			new RegistrationData(s);
			fail("accepted entry 'other'");
		} catch (StreamCorruptedException e) {
			assertEquals("invalid zip entry", e.getMessage());
		}
	}

	@Test
	public void submitNeedsAnEmailAndBothNames() {
		RegistrationPanel panel = new RegistrationPanel();
		List fields = new ArrayList();
		List buttons = new ArrayList();
		collect(panel, fields, buttons);
		JTextField email = (JTextField) fields.get(0);
		JTextField first = (JTextField) fields.get(1);
		JTextField last = (JTextField) fields.get(2);
		JButton submit = null;
		for (int i = 0; i < buttons.size(); i++)
			if ("Submit".equals(((JButton) buttons.get(i)).getText()))
				submit = (JButton) buttons.get(i);

		assertFalse(submit.isEnabled());
		email.setText("ada@example.org");
		first.setText("Ada");
		assertFalse(submit.isEnabled());
		last.setText("Lovelace");
		assertTrue(submit.isEnabled());
		email.setText("ada.example.org");
		assertFalse(submit.isEnabled());
		email.setText("ada@example.org");
		first.setText("A");
		assertFalse(submit.isEnabled());
	}

	private static void collect(Container c, List fields, List buttons) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JTextField)
				fields.add(children[i]);
			else if (children[i] instanceof JButton)
				buttons.add(children[i]);
			if (children[i] instanceof Container)
				collect((Container) children[i], fields, buttons);
		}
	}
}
