/*
 * Tests ListUtils helpers that compare, project, split and sort lists of beans by a named
 * property. Each User gets its list index as age, or a null age when its name is null. Because of
 * this, sorting by "age" and sorting by "name" give different orders.
 */
package com.star.sms.dao.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListUtilsTest {

	public static class User {
		private final String name;
		private final Integer age;
		public User(String name, Integer age) {
			this.name = name;
			this.age = age;
		}
		public String getName() {
			return name;
		}
		public Integer getAge() {
			return age;
		}
		public String toString() {
			return name;
		}
	}

	/**
	 * Builds Users whose age is their position in the arguments, so "c" at index 3 gets age 3.
	 */
	private static List<User> users(String... names) {
		List<User> list = new ArrayList<User>();
		for (int i = 0; i < names.length; i++) {
			list.add(new User(names[i], names[i] == null ? null : i));
		}
		return list;
	}

	@Test
	public void propertySetsAndSplit() {
		List<User> source = users("a", "b", null, "c");
		List<User> target = users("c", null, "x");
		// Source names a, b, null, c minus target names c, null, x leaves a and b. A null name
		// matches a null name.
		assertEquals("[a, b]", ListUtils.subtractByProperty(source, target, "name").toString());
		// The intersection keeps source order and includes the null-named user.
		assertEquals("[null, c]", ListUtils.intersectionByProperty(source, target, "name").toString());
		// A null target returns the source list itself, not a copy; a null source in the
		// intersection gives null.
		assertSame(source, ListUtils.subtractByProperty(source, null, "name"));
		assertNull(ListUtils.intersectionByProperty(null, target, "name"));
		assertEquals(Arrays.asList("a", "b", null, "c"), ListUtils.createPropertyList(source, "name"));
		List<Integer> ten = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		// Ten items in chunks of three give three full chunks and a last chunk holding only 10.
		assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6), Arrays.asList(7, 8, 9),
				Arrays.asList(10)), ListUtils.split(ten, 3));
		// Nine items give exactly three chunks, with no empty trailing chunk.
		assertEquals(3, ListUtils.split(ten.subList(0, 9), 3).size());
		assertTrue(ListUtils.split(new ArrayList<Integer>(), 3).isEmpty());
	}

	@Test
	public void sortByProperty() {
		List<User> list = users("张三", "bob", null, "李四", "Alice", "王五", "b李");
		// sort works in place and returns the same list.
		assertSame(list, ListUtils.sort(list, "name"));
		// By default a null name sorts first, Latin names come before the Chinese ones, and the
		// Chinese names follow pinyin order (li, wang, zhang).
		assertEquals("[null, Alice, bob, b李, 李四, 王五, 张三]", list.toString());
		// With these flags null ranks above every name, so it lands first when descending and last
		// when ascending. In the one- and two-flag forms null ranks lowest instead.
		ListUtils.sort(list, "name", false, true, false);
		assertEquals("[null, 张三, 王五, 李四, b李, bob, Alice]", list.toString());
		ListUtils.sort(list, "name", true, true, false);
		assertEquals("[Alice, bob, b李, 李四, 王五, 张三, null]", list.toString());
		ListUtils.sort(list, "name", false);
		assertEquals("[张三, 王五, 李四, b李, bob, Alice, null]", list.toString());
		List<String> words = new ArrayList<String>(Arrays.asList("bob", "Alice", "alex"));
		// A null property sorts the elements themselves; here "Alice" comes before "alex".
		assertEquals(Arrays.asList("Alice", "alex", "bob"), ListUtils.sort(words, null));
		// With an empty property and these flags case is ignored, so "alex" moves ahead of
		// "Alice".
		assertEquals(Arrays.asList("alex", "Alice", "bob"), ListUtils.sort(words, "", true, true));
		ListUtils.sort(list, "age", false);
		// Ages descending: b李 6, 王五 5, Alice 4, 李四 3, bob 1, 张三 0. The null-named user has a null
		// age and goes last.
		assertEquals("[b李, 王五, Alice, 李四, bob, 张三, null]", list.toString());
	}
}
