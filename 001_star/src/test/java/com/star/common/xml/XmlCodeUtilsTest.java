/*
 * Round-trips objects through two XML codecs. XmlCodeUtils.encoder and decoder carry a bean whose
 * properties are Money, Timestamp, an enum and DateRange. JaxbUtils turns a JAXB root element to a
 * string and back, both with its default settings and with an explicit UTF-8 encoding.
 */
package com.star.common.xml;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

import com.star.common.lang.DateRange;
import com.star.common.lang.Money;

public class XmlCodeUtilsTest {

	/**
	 * OFF has a constant-specific body, so its runtime class is an anonymous subclass of State.
	 * The assertSame checks prove that the decoder returns the existing constant even then, not a
	 * new object.
	 */
	public enum State {
		ON, OFF {
		}
	}

	public static class Holder {
		private Money money;
		private Timestamp time;
		private State state;
		private DateRange range;
		public Money getMoney() {
			return money;
		}
		public void setMoney(Money money) {
			this.money = money;
		}
		public Timestamp getTime() {
			return time;
		}
		public void setTime(Timestamp time) {
			this.time = time;
		}
		public State getState() {
			return state;
		}
		public void setState(State state) {
			this.state = state;
		}
		public DateRange getRange() {
			return range;
		}
		public void setRange(DateRange range) {
			this.range = range;
		}
	}

	@Test
	public void encodeDecodeRoundTrip() {
		Holder holder = new Holder();
		holder.setMoney(new Money(-123.45));
		// The 123 in the last digits keeps a sub-second part, so the equality check also covers
		// millisecond precision after decoding.
		holder.setTime(new Timestamp(1700000000123L));
		holder.setState(State.OFF);
		// A range with a null end checks that a missing bound survives the round trip.
		holder.setRange(new DateRange(new Date(1000L), null));
		// The decoder is given a null class loader here and the test's own loader below; the
		// expected results are the same for both.
		Holder back = (Holder) XmlCodeUtils.decoder(XmlCodeUtils.encoder(holder), null);
		assertEquals(holder.getMoney(), back.getMoney());
		assertEquals(holder.getTime(), back.getTime());
		assertSame(State.OFF, back.getState());
		assertEquals(holder.getRange(), back.getRange());
		assertSame(State.ON, XmlCodeUtils.decoder(XmlCodeUtils.encoder(State.ON), getClass().getClassLoader()));
		assertSame(State.OFF, XmlCodeUtils.decoder(XmlCodeUtils.encoder(State.OFF), null));
	}

	@XmlRootElement
	public static class Item {
		public String name;
		public int count;
	}

	@Test
	public void jaxbRoundTrip() throws Exception {
		Item item = new Item();
		// Chinese characters and an ampersand test both the gbk encoding and XML escaping.
		item.name = "名称 a&b gbk";
		item.count = 3;
		String xml = JaxbUtils.objectToXmlString(item);
		// The default output declares gbk encoding, so callers of the one-argument overload get
		// gbk text.
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"gbk\""));
		Item back = (Item) JaxbUtils.xmlStringToObject(Item.class, xml);
		assertEquals(item.name, back.name);
		assertEquals(3, back.count);
		// With these flags and UTF-8 the output has no XML declaration, yet it still parses back
		// to the same name.
		String utf8 = JaxbUtils.objectToXmlString(item, false, true, "UTF-8");
		assertFalse(utf8.contains("<?xml"));
		assertEquals(item.name, ((Item) JaxbUtils.xmlStringToObject(Item.class, utf8)).name);
	}
}
