package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.book.BookRecord;

import java.util.Comparator;

/**
 * Sorts BookRecord entries by fileSize, largest first.
 */
final class ReadTimeComparator implements Comparator {
	ReadTimeComparator() {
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
		final BookRecord bookRecord1 = (BookRecord) o1;
		final BookRecord bookRecord2 = (BookRecord) o2;
		// Returns a negative value when the first fileSize is greater than the second, zero when equal. This puts
		// larger files ahead, e.g. 500 before 200.
		return bookRecord1.fileSize > bookRecord2.fileSize ? -1 : (bookRecord1.fileSize == bookRecord2.fileSize ? 0 : 1);
	}
}
