/*
 * Value object naming an output and format pair, used as the key of the per-file record tables, so
 * equality and hashing depend only on the two names.
 */
package com.ibm.autopd.extract.sharedelements;

/**
 * Names one table of a file's analysis output: the format (formatName of a formatref) within the
 * output (outputName). Two FormatInfo_V2 with the same names are equal, so the records of one
 * format are kept together.
 */
public class FormatInfo_V2 {

	String name;
	String outputName;

	public FormatInfo_V2(String outputName, String name) {
		this.outputName = outputName;
		this.name = name;
	}

	/**
	 * @return the format name.
	 */
	public String getName() {
		return name;
	}

	public String getOutputName() {
		return outputName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof FormatInfo_V2)) {
			return false;
		}
		FormatInfo_V2 other = (FormatInfo_V2) o;
		// String.valueOf turns a null name into text, so comparing keys with unset names never
		// throws.
		return String.valueOf(name).equals(String.valueOf(other.name))
				&& String.valueOf(outputName).equals(String.valueOf(other.outputName));
	}

	public int hashCode() {
		// Built from the same two values that equals compares, so equal keys always hash alike;
		// for example name "A" and output "B" give hash("A") * 31 + hash("B").
		return String.valueOf(name).hashCode() * 31 + String.valueOf(outputName).hashCode();
	}
}
