/*
 * Holds an immutable amount of money as a single long count of hundredths. Arithmetic returns new
 * instances, and equality and hashing depend only on that count.
 */
package br.lanvevo.utils;

public class Money 
{
	public final long value;
	
	private Money(long major, int minor) 
	{
		// The minor part is added with its own sign, so it is expected to share the sign of major
		// for the total to mean major.minor.
		value = major * 100 + minor;
	}

	private Money(long value) 
	{
		this.value = value;
	}

	/**
	 * 
	 * @param value
	 *            em centavos
	 */
	public static Money of(long value) 
	{
		return new Money(value);
	}

	/**
	 * 
	 * @param value
	 *            em centavos
	 */
	public static Money of(String value) 
	{
		return Money.of(Long.parseLong(value));
	}

	/**
	 * 
	 * @return outro Money
	 */
	public Money plus(Money m) 
	{
		return new Money(this.value + m.value);
	}

	/**
	 * 
	 * @return outro Money
	 */
	public Money minus(Money m) 
	{
		return new Money(value - m.value);
	}

	@Override
	public String toString() 
	{
		// The sign is printed separately because major can be 0. For example, value -5 gives major
		// 0 and minor -5, which prints as "-0.05".
		return String.format("%s%d.%02d", value < 0 ? "-" : "", Math.abs(major()), Math.abs(minor()));
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (value ^ (value >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		Money other = (Money) obj;
		if (value != other.value)
		{
			return false;
		}
		return true;
	}

	public long major() 
	{
		return value / 100;
	}

	public int minor() 
	{
		// Java division truncates toward zero, so minor keeps value's sign. For example, -250
		// gives major -2 and minor -50.
		return (int) (value - (this.major() * 100));
	}
}
