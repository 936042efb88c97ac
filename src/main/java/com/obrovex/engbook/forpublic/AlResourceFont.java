package com.obrovex.engbook.forpublic;

/** A font family shipped in the assets: its name and the asset file of each style. */
public class AlResourceFont {
	public final String name;
	public final String regular;
	public final String bold;
	public final String italic;
	public final String boldItalic;

	public AlResourceFont(String name, String regular, String bold, String italic, String boldItalic) {
		this.name = name;
		this.regular = regular;
		this.bold = bold;
		this.italic = italic;
		this.boldItalic = boldItalic;
	}
}
