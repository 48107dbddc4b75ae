/*
 * Tests assorted utilities: ClassUtils signature strings, ReflectUtils flattening of bean
 * properties into a map, TravelTreeUtils building and searching a tree linked by father
 * references, the per-thread scope of ThreadLocalCache, and ObjectStringBuilder XML output.
 */
package com.star.common.lang.util;

import static org.junit.Assert.*;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LangUtilsTest {

	public interface Shape {
	}

	public static class Base implements Shape {
	}

	public static class Square extends Base {
		public void draw(int a, Long b, String c, int[] d, String[] e) {
		}
	}

	@Test
	public void classSignatures() throws Exception {
		// Types are written in descriptor style with dots; the boxed Long becomes "J" just like
		// long, and arrays take a "[" prefix.
		assertEquals("draw(IJLjava.lang.String;[I[Ljava.lang.String;)", ClassUtils.getParameterFQN(
				Square.class.getMethod("draw", int.class, Long.class, String.class, int[].class, String[].class)));
		String p = "Lcom.star.common.lang.util.";
		assertEquals(Arrays.asList("f()"), ClassUtils.getFQN(new Class[0], "f"));
		// One signature is produced for each type in the first argument's hierarchy, in the order
		// Square, Base, Object and then Shape twice, while the primitive stays "Z".
		assertEquals(Arrays.asList("f(" + p + "Square;Z)", "f(" + p + "Base;Z)", "f(Ljava.lang.Object;Z)",
				"f(" + p + "Shape;Z)", "f(" + p + "Shape;Z)"), ClassUtils.getFQN(new Class[] { Square.class, boolean.class }, "f"));
		List<String> pairs = ClassUtils.getFQN(new Class[] { Base.class, Square.class }, "g");
		// Base has 4 variants and Square has 5, giving 4 × 5 = 20 signatures with the second
		// parameter changing fastest; duplicate Shapes reduce them to 3 × 4 = 12 distinct ones.
		assertEquals(20, pairs.size());
		assertEquals("g(" + p + "Base;" + p + "Square;)", pairs.get(0));
		assertEquals("g(" + p + "Base;" + p + "Base;)", pairs.get(1));
		assertEquals("g(Ljava.lang.Object;" + p + "Square;)", pairs.get(5));
		assertEquals("g(Ljava.lang.Object;" + p + "Shape;)", pairs.get(9));
		assertEquals(12, new java.util.HashSet<String>(pairs).size());
	}

	public enum Kind {
		A, B {
		};
		/**
		 * ReflectUtils writes a Kind value as this number, so A becomes 0 + 10 = 10, while Plain,
		 * which has no such method, is written as its ordinal.
		 */
		public Integer getDbNumber() {
			return ordinal() + 10;
		}
	}

	public enum Plain {
		X, Y
	}

	public static class Address {
		private String city = "Beijing";
		private Plain plain = Plain.Y;
		public String getCity() {
			return city;
		}
		public Plain getPlain() {
			return plain;
		}
	}

	public static class Person {
		private String name = "li";
		private Integer age;
		private Kind kind = Kind.A;
		private Address address = new Address();
		private boolean active = true;
		private Boolean flag = Boolean.TRUE;
		private char grade = 'A';
		public String getName() {
			return name;
		}
		public Integer getAge() {
			return age;
		}
		public Kind getKind() {
			return kind;
		}
		public Address getAddress() {
			return address;
		}
		public boolean isActive() {
			return active;
		}
		public Boolean getFlag() {
			return flag;
		}
		public char getGrade() {
			return grade;
		}
	}

	@Test
	public void objectAllFieldValue() {
		Map<String, Object> expected = new HashMap<String, Object>();
		expected.put("name", "li");
		// A null property maps to an empty string, and a nested bean's properties appear under
		// dotted keys.
		expected.put("age", "");
		expected.put("kind", 10);
		expected.put("address.city", "Beijing");
		expected.put("address.plain", 1);
		expected.put("flag", true);
		expected.put("grade", 'A');
		// The primitive boolean exposed through isActive does not appear in the map, while the
		// Boolean read through getFlag does.
		assertEquals(expected, ReflectUtils.getObjectAllFieldvalue(null, new Person()));
	}

	public static class Node {
		private Long id;
		private Node father;
		private List<Node> children;
		public Node(long id, Node father) {
			this.id = id;
			this.father = father;
		}
		public Long getId() {
			return id;
		}
		public Node getFather() {
			return father;
		}
		public List<Node> getChildren() {
			return children;
		}
		public void setChildren(List<Node> children) {
			this.children = children;
		}
	}

	@Test
	public void tree() {
		Node root = new Node(1, null);
		// a's father is a separate Node with id 1, so nodes are matched by id rather than by
		// identity.
		Node a = new Node(2, new Node(1, null));
		Node b = new Node(3, root);
		Node c = new Node(4, a);
		Node built = TravelTreeUtils.constructTree(Node.class, Arrays.asList(c, a, root, b, new Node(5, null)));
		assertSame(root, built);
		// The walk is depth-first and visits each node before its children: root, then a and its
		// child c, then b.
		assertEquals(Arrays.asList(root, a, c, b), TravelTreeUtils.travelTree(Node.class, root));
		assertSame(c, TravelTreeUtils.findNodeOnTree(Node.class, root, new Node(4, null)));
		assertNull(TravelTreeUtils.findNodeOnTree(Node.class, root, new Node(5, null)));
		// The results are 0 for the same id, 1 for root against its descendant c, 2 for c against
		// root, and -1 for the unrelated c and b.
		assertEquals(0, TravelTreeUtils.chargeNodeLevel(Node.class, a, new Node(2, null)));
		assertEquals(1, TravelTreeUtils.chargeNodeLevel(Node.class, root, c));
		assertEquals(2, TravelTreeUtils.chargeNodeLevel(Node.class, c, root));
		assertEquals(-1, TravelTreeUtils.chargeNodeLevel(Node.class, c, b));
		// A list without its root node yields null, and walking a null root gives an empty list.
		assertNull(TravelTreeUtils.constructTree(Node.class, Arrays.asList(c)));
		assertEquals(0, TravelTreeUtils.travelTree(Node.class, null).size());
	}

	@Test
	public void threadLocalCache() throws Exception {
		// The value is stored before initUseCache and can still be read after it.
		ThreadLocalCache.putCache("t", 1, "v");
		ThreadLocalCache.initUseCache();
		assertEquals("v", ThreadLocalCache.getCache("t", 1));
		assertNull(ThreadLocalCache.getCache("t", 2));
		final Object[] other = { "unset" };
		Thread thread = new Thread() {
			public void run() {
				// Another thread does not see this thread's entries.
				other[0] = ThreadLocalCache.getCache("t", 1);
			}
		};
		thread.start();
		thread.join(5000);
		assertNull(other[0]);
		ThreadLocalCache.clearCache();
		assertNull(ThreadLocalCache.getCache("t", 1));
	}

	public static class Bean {
		private String text;
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
	}

	@Test
	public void objectXmlString() {
		Bean bean = new Bean();
		bean.setText("a<b 中");
		String xml = ObjectStringBuilder.toXmlString(bean);
		// The XML is on a single line, escapes "<" as &lt;, keeps non-ASCII text, and decodes back
		// through XMLDecoder from UTF-8 bytes.
		assertFalse(xml.contains("\n"));
		assertTrue(xml.contains("<object class=\"" + Bean.class.getName() + "\">"));
		assertTrue(xml.contains("<string>a&lt;b 中</string>"));
		assertTrue(xml.endsWith("</java>"));
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals("a<b 中", ((Bean) decoder.readObject()).getText());
		decoder.close();
	}
}
