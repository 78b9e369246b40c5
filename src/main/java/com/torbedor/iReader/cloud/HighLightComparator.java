package com.torbedor.iReader.cloud;

import com.torbedor.iReader.JNI.highlight.BookHighLight;

import java.util.Comparator;

/**
 * Orders BookHighLight entries by bookId, positionS and positionE, joined as one string.
 */
final class HighLightComparator implements Comparator {
	HighLightComparator() {
	}

	/**
	 * Compares its two arguments for order.  Returns a negative integer,
	 * zero, or a positive integer as the first argument is less than, equal
	 * to, or greater than the second.<p>
	 * <p>
	 * In the foregoing description, the notation
	 * {@code sgn(}<i>expression</i>{@code )} designates the mathematical
	 * <i>signum</i> function, which is defined to return one of {@code -1},
	 * {@code 0}, or {@code 1} according to whether the value of
	 * <i>expression</i> is negative, zero, or positive.<p>
	 * <p>
	 * The implementor must ensure that {@code sgn(compare(x, y)) ==
	 * -sgn(compare(y, x))} for all {@code x} and {@code y}.  (This
	 * implies that {@code compare(x, y)} must throw an exception if and only
	 * if {@code compare(y, x)} throws an exception.)<p>
	 * <p>
	 * The implementor must also ensure that the relation is transitive:
	 * <code>((compare(x, y)&gt;0) &amp;&amp; (compare(y, z)&gt;0))</code> implies
	 * {@code compare(x, z)&gt;0}.<p>
	 * <p>
	 * Finally, the implementor must ensure that {@code compare(x, y)==0}
	 * implies that {@code sgn(compare(x, z))==sgn(compare(y, z))} for all
	 * {@code z}.<p>
	 * <p>
	 * It is generally the case, but <i>not</i> strictly required that
	 * {@code (compare(x, y)==0) == (x.equals(y))}.  Generally speaking,
	 * any comparator that violates this condition should clearly indicate
	 * this fact.  The recommended language is "Note: this comparator
	 * imposes orderings that are inconsistent with equals."
	 *
	 * @param o1 the first object to be compared.
	 * @param o2 the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as the
	 * first argument is less than, equal to, or greater than the
	 * second.
	 * @throws NullPointerException if an argument is null and this
	 *                              comparator does not permit null arguments
	 * @throws ClassCastException   if the arguments' types prevent them from
	 *                              being compared by this comparator.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		final BookHighLight bookHighLight1 = (BookHighLight) o1;
		final BookHighLight bookHighLight2 = (BookHighLight) o2;
		// The comparison is by character, not by number. For example, bookId 3, positionS 40 and
		// positionE 55 give "34055". So "1000" sorts before "340".
		return new StringBuilder(String.valueOf(bookHighLight1.bookId))
				.append(bookHighLight1.positionS)
				.append(bookHighLight1.positionE)
				.toString()
				.compareTo(new StringBuilder(String.valueOf(bookHighLight2.bookId))
						.append(bookHighLight2.positionS)
						.append(bookHighLight2.positionE)
						.toString());
	}
}
