/*
 * Checks that rand, which reads the static MapGen.map, gives second and third values in (0,1], and
 * that each value differs from the one before. The map must be set before the first call.
 */
package com.dalsatix.pataki;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapGenTest {
	@Test
	public void randStepsThroughValuesBetweenZeroAndOne() {
		MapGen gen = new MapGen();
		MapGen.map = gen.new Map();
		MapGen.map.noOfElements = 3;
		MapGen.map.seed = 7;
		MapGen.map.diff = 1;
		double first = gen.rand(), second = gen.rand(), third = gen.rand();
		assertTrue(second > 0 && second <= 1 && third > 0 && third <= 1);
		assertNotEquals(first, second, 0.0001);
		assertNotEquals(second, third, 0.0001);
	}
}
