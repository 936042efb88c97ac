/*
 * Drives the floating menu shown over the text while a selection is active. initAll wires every
 * button once. Most actions read the current selection from the book, act on it, then issue the
 * clear-selection command. numSelectedScreen counts how many pages the selection has been carried
 * forward by the right and left buttons, which also turn pages. prepareAllButtons derives each
 * button's visibility and enabled state from that count and the book info, and initSelectMenu then
 * recolors the buttons to match, so the two are called together after every change. showSelectMenu
 * places the panel next to a point, keeping it inside the usable text area.
 */
package com.obrovex.viscomp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.mainApp;
import com.obrovex.prefs.TOptions;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCommands;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.TBaseDialog;

public class SelectUtil {

    /**
     * This is the owning activity, which supplies the buttons, PanelSelect and the text view.
     * freeAll clears it.
     */
    private TMainActivity parent;

    private MenuButton btnTTS;
    private MenuButton btnLeft;
    private MenuButton btnRight;
    private MenuButton btnShare;
	private MenuButton btnShareLast;
    private MenuButton btnBmk;
    private MenuButton btnDict;
    private MenuButton btnCopy;
    private MenuButton btnClose;

    /**
     * Counts the pages turned forward with the right button since first(). It is 0 while the
     * selection is still on its starting page.
     */
    private int numSelectedScreen = 0;
	/**
	 * When numSelectedScreen reaches this value, the right button is hidden or disabled.
	 */
	private static final int MAX_SELECT_PAGE = 3;

	public SelectUtil(TMainActivity parent) {
    	this.parent = parent;
	}

    /**
     * Copy, dictionary and share actions are enabled only for text books. With TTS support, the
     * two arrow buttons share one slot: at either end of the page range only one arrow shows, at
     * full width, and between the ends both show at half width. Without TTS, the TTS button is
     * hidden and both arrows stay visible, changing only their enabled state. The right arrow is
     * always disabled on the book's last page.
     */
    private void prepareAllButtons() {
        boolean sup = mainApp.book.bookInfo.isText;

        btnCopy.setEnabled(sup);
        btnDict.setEnabled(sup);
        btnShare.setEnabled(sup);
		btnShareLast.setEnabled(sup);

		if (mainApp.device.supportTTS) {
			btnTTS.setEnabled(sup);
			
			// One params object is applied to both arrows, so they always get the same width.
			ViewGroup.LayoutParams params = btnRight.getLayoutParams();
			int newSize = (int)mainApp.globalRes.getDimension(R.dimen.select_menu_button_width);
			
			if (numSelectedScreen == 0) {
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setEnabled(mainApp.book.bookInfo.isLastPage == false);

				btnLeft.setVisibility(View.GONE);
				btnLeft.setEnabled(false);					
			} else if (numSelectedScreen == MAX_SELECT_PAGE) {
                btnRight.setVisibility(View.GONE);
                btnRight.setEnabled(false);
				
				btnLeft.setVisibility(View.VISIBLE);
				btnLeft.setEnabled(true);
			} else {
				// Halves the width so both arrows fit the one slot, e.g. an 80 px dimension gives
				// each arrow 40 px when numSelectedScreen is 1 or 2.
				newSize >>= 1;

				btnRight.setVisibility(View.VISIBLE);
                btnRight.setEnabled(mainApp.book.bookInfo.isLastPage == false);

				btnLeft.setVisibility(View.VISIBLE);
				btnLeft.setEnabled(true);
            }
			params.width = newSize;
			btnRight.setLayoutParams(params);
			btnLeft.setLayoutParams(params);
			
		} else {
			btnTTS.setVisibility(View.GONE);
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
            if (numSelectedScreen == 0) {
                btnRight.setEnabled(mainApp.book.bookInfo.isLastPage == false);
                btnLeft.setEnabled(false);
                
            } else if (numSelectedScreen == MAX_SELECT_PAGE) {
                btnRight.setEnabled(false);
                btnLeft.setEnabled(true);
                
            } else {
                btnRight.setEnabled(mainApp.book.bookInfo.isLastPage == false);
                btnLeft.setEnabled(true);
            }
		}
		// This overrides the isText-based value set above, so share-last depends only on whether a
		// favored share target is available.
		btnShareLast.setEnabled(mainApp.device.isFavorShareTextAvailable());
    }
        
    /**
     * Returns to the starting page state and refreshes the buttons and their colors.
     */
    public void first() {
        numSelectedScreen = 0;
        prepareAllButtons();
        initSelectMenu(parent.PanelSelect);
    }

    public void freeAll() {
		btnTTS = null;
		btnLeft = null;
		btnRight = null;
        btnShare = null;
        btnBmk = null;
        btnDict = null;
        btnCopy = null;
		btnClose = null;

		parent = null;
    }

    /**
     * Looks each button up in the activity layout, and the null checks let a layout omit buttons.
     * The final initSelectMenu colors the panel for the initial button states.
     */
    public void initAll() {
        btnBmk = (MenuButton) parent.findViewById(R.id.buttonAddBookmark);
        if (btnBmk != null) {
            btnBmk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reverseBookmark swaps the click and long-click actions between adding a full
                    // cite and adding a quick cite.
                    mainApp.commands.commandSystem(mainApp.pref.options.reverseBookmark ?
                                    finit.ECOMMANDS.command_add_quickcite : finit.ECOMMANDS.command_add_cite
                    );
                }
            });
            btnBmk.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mainApp.commands.commandSystem(mainApp.pref.options.reverseBookmark ?
                            finit.ECOMMANDS.command_add_cite : finit.ECOMMANDS.command_add_quickcite
                    );
                    return true;
                }
            });
        }

        btnClose = (MenuButton) parent.findViewById(R.id.buttonClose);
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                }
            });
        }

        btnCopy = (MenuButton) parent.findViewById(R.id.buttonCopy);
        
        if (btnCopy != null) {
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies only non-empty text, but the selection is cleared in every case.
                    String st = mainApp.book.getSelectText(false);

                    if (st != null) {
                        if (st.length() > 0)
                            mainApp.device.copyTextToClipboard(st);
                    }
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                }
            });
            btnCopy.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Stores the selection as the last search, then clears the selection before
                    // opening search.
                    String st = mainApp.book.getSelectText(true);

                    if (st != null) {
                        if (st.length() > 0)
                            mainApp.pref.intopt.lastSearch = st;
                    }

                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_search);
                    return true;
                }
            });
        }


        btnDict = (MenuButton) parent.findViewById(R.id.buttonDictionary);
        if (btnDict != null) {
            btnDict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBook book = mainApp.book;
                    String st = book.getSelectText(true);
                    if (st != null) {
                        if (st.length() > 0) {
                            // The selection range supplies the coordinates passed to the
                            // dictionary. With no range, a default AlPoint is used instead.
                            AlPoint pnt = book.getSelectionRange();
                            if (pnt == null)
                                pnt = new AlPoint();
                            mainApp.device.callDictionary(st, pnt.x, pnt.y, TCustomDevice.DICTIONARU_USE.AUTO);
                        }
                    }
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                }
            });
            btnDict.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TBook book = mainApp.book;
                    String st = book.getSelectText(false);

                    if (st != null) {
                        if (st.length() > 0) {
                            AlPoint pnt = book.getSelectionRange();
                            if (pnt == null)
                                pnt = new AlPoint();
                            // The long press differs from the click only in the INVERSE dictionary
                            // mode and the getSelectText flag.
                            mainApp.device.callDictionary(st, pnt.x, pnt.y, TCustomDevice.DICTIONARU_USE.INVERSE);
                        }
                    }
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                    return true;
                }
            });
        }

		btnTTS = (MenuButton) parent.findViewById(R.id.buttonTTS);
		if (btnTTS != null && mainApp.device.supportTTS) {
            btnTTS.setEnabled(mainApp.book.bookInfo.isText);
			btnTTS.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    TBook book = mainApp.book;
					// Both selection endpoints are read before the clear command runs.
					AlPoint sel1 = book.getSelectedPoint(true);
					AlPoint sel2 = book.getSelectedPoint(false);
					mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
					
					if (sel1 != null && sel2 != null) {
						// The start position goes in the high 32 bits and the end in the low 32,
						// e.g. positions 10 and 250 give (10 << 32) | 250.
						long currentT = ((long)sel1.position << 32) | sel2.position;
						mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts, currentT);
					}
				}
			});
            
            btnTTS.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TBook book = mainApp.book;

                    // Opens the source-edit dialog only for books that support source, passing the
                    // two selection positions as the tap x and y extras.
                    if (book.bookInfo.supportSource) {
                        AlPoint sel1 = book.getSelectedPoint(true);
                        AlPoint sel2 = book.getSelectedPoint(false);

                        if (sel1 != null && sel2 != null) {
                            mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);

                            Intent intV = new Intent();
                            intV.putExtra("showdialog_tap_x", sel1.position);
                            intV.putExtra("showdialog_tap_y", sel2.position);
                            mainApp.mainActivity.showBaseDialog(TBaseDialog.TYPE_DIALOG.srcedit, intV);
                            return true;
                        }
                    }
                    // Returns false when the dialog was not opened, leaving the long press
                    // unconsumed.
                    return false;
                }
            });
		}

        btnRight = (MenuButton) parent.findViewById(R.id.buttonRight);
        if (btnRight != null) {
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns to the next page, counts it, then refreshes the button states and
                    // colors in that order.
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_next_page);
                    numSelectedScreen++;
                    prepareAllButtons();
                    initSelectMenu(parent.PanelSelect);
                }
            });
        }

        btnLeft = (MenuButton) parent.findViewById(R.id.buttonLeft);
        if (btnLeft != null) {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back one page and lowers the count, the reverse of the right button.
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_prev_page);
                    numSelectedScreen--;
                    prepareAllButtons();
                    initSelectMenu(parent.PanelSelect);
                }
            });
        }

        btnShare = (MenuButton) parent.findViewById(R.id.buttonShareText);
		btnShare.setEnabled(true);
        if (btnShare != null) {
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String st =  mainApp.book.getSelectText(false);
                    if (st != null) {
                        if (st.length() > 0)
                            mainApp.device.openExternal(st, TCustomDevice.SHARE_OBJECT.text, null);
                    }
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                }
            });

            btnShare.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TBook book = mainApp.book;
                    String st = book.getSelectText(false);
                    if (st != null) {
                        if (st.length() > 0) {
                            // Prefixes the author and title plus the reading percent, then a blank
                            // line. %05.2f zero-pads to five characters, so 7.5 gives " > 07.50%".
                            st = book.getStatusInfo(finit.ESTATUSINFO.authortitle) + String.format(" > %05.2f%%", book.bookInfo.percent) + "\n\n" + st;

                            mainApp.device.openExternal(st, TCustomDevice.SHARE_OBJECT.text, null);
                        }
                    }
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
                    return true;
                }
            });
        }

		// The same two share actions as btnShare, but sent to the last-used share target through
		// SHARE_OBJECT.lastsharetext.
		btnShareLast = (MenuButton) parent.findViewById(R.id.buttonShareLast);
		if (btnShareLast != null) {
			btnShareLast.setEnabled(mainApp.device.isFavorShareTextAvailable());
			btnShareLast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String st =  mainApp.book.getSelectText(false);
					if (st != null) {
						if (st.length() > 0)
							mainApp.device.openExternal(st, TCustomDevice.SHARE_OBJECT.lastsharetext, null);
					}
					mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
				}
			});

			btnShareLast.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					TBook book = mainApp.book;
					String st = book.getSelectText(false);
					if (st != null) {
						if (st.length() > 0) {
							st = book.getStatusInfo(finit.ESTATUSINFO.authortitle) + String.format(" > %05.2f%%", book.bookInfo.percent) + "\n\n" + st;

							mainApp.device.openExternal(st, TCustomDevice.SHARE_OBJECT.lastsharetext, null);
						}
					}
					mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
					return true;
				}
			});
		}

        initSelectMenu(parent.PanelSelect);
	}
	
	/**
	 * Sets the rounded panel background, then colors each button. Only a button that is both
	 * visible and enabled gets the accent color; all others get the disabled color. A null
	 * container is ignored.
	 */
	public void initSelectMenu(ViewGroup container) {
		if (container == null)
			return;
		
		APIWrap.setBackground(container, mainApp.pref.getRadiusDrawable(false));
		
		ViewGroup lin1;		
		MenuButton button;
		
		for (int i = 0; i < container.getChildCount(); i++) {

			lin1 = (ViewGroup)container.getChildAt(i);
			// Each child of the container must be a ViewGroup row whose children are all
			// MenuButtons, or the casts throw.
			for (int j = 0; j < ((ViewGroup)container.getChildAt(i)).getChildCount(); j++) {
				
				button = (MenuButton)lin1.getChildAt(j);
				if (button.getVisibility() == View.VISIBLE && button.isEnabled()) {
					button.setTextColor(mainApp.pref.getMenuAccentColor());
				} else {
					button.setTextColor(mainApp.pref.getMenuDisableColor());
				}
			}
		}
	}

	public boolean needResetSelectionRange1() {
	    return numSelectedScreen == 0;
    }

    /**
     * Places PanelSelect near (x, y) in MainText coordinates, where -1 for either coordinate picks
     * a default. The panel is clamped into the usable text area, then the button states are
     * refreshed and the panel is shown.
     */
    public void showSelectMenu(int x, int y) {
        float scale = mainApp.dpiMultiplier;
        float form_button_height_2 = mainApp.globalRes.getDimension(R.dimen.form_button_height)/2;
        int w0 = parent.MainText.getWidth();
        int h0 = parent.MainText.getHeight();

        // With the fullscreen skin, the status bar (or the header, when statusReverse is set)
        // takes space at the bottom of the text, so its height is removed from h0. f is 2 in
        // full-screen mode and 1 otherwise, and it is tested against the useStatus, useProgress
        // and useHeader bit masks.
        if (mainApp.pref.options.useFullscreenSkin) {
            int f = mainApp.pref.screen.isFullScreen != 0 ? 2 : 1;
            if (!mainApp.pref.options.statusReverse) {
                int hs = 0;
                if (((f & mainApp.pref.options.useStatus) != 0) ||
                        (f & mainApp.pref.options.useProgress) != 0
                ) {
                    hs = parent.getStatus().getHeight();
                    h0 = h0 - hs;
                }
            } else {
                if ((f & mainApp.pref.options.useHeader) != 0) {
                    int hs = parent.getHeader().getHeight();
                    h0 = h0 - hs;
                }
            }
        }

        int w1 = parent.PanelSelect.getWidth();
        int h1 = parent.PanelSelect.getHeight();

        int y0;

        // With y = -1 the panel starts at the bottom of the text, which the check below then moves
        // upward.
        if (y == -1) {
            y0 = parent.MainText.getHeight();
        } else {
            // Places the panel half a button height below the point.
            y0 = (int) (y + form_button_height_2);
        }

        // If the panel would pass the usable bottom (minus a 2 dp margin), it flips above the
        // point by its height plus a full button height, but no higher than 2 dp from the top. For
        // example, h0=1000, h1=200, scale 2, half-button 24 and y=900 give y0=924; since 1124 >
        // 996, y0 becomes 924 - 248 = 676.
        if (y0+h1 > h0 - 2 * scale) {
            y0 = ((int)(y0 - (h1 + 2*form_button_height_2)));
            if (y0 < 2 * scale)
                y0 = (int)(2 * scale);
        }

        parent.PanelSelect.setY(y0);

        int x0;

        if (x == -1) {
            x0= (w0 - w1) / 2;
        } else {
            // Centers the panel on x.
            x0 = x - (w1 >> 1);
        }
        if (x0 < 0) x0 = (int)(2*scale);

        // Keeps the right edge inside the text, e.g. w0=1080, w1=600, x=1000 gives x0=700; since
        // 1300 > 1080, x0 becomes 1080 - 600 - 4 = 476 at scale 2.
        if (x0 + w1 > w0) {
            x0 = (int)(w0 - w1 - 2* scale);
        }

        parent.PanelSelect.setX(x0);

		// Button states can change between showings, so they are recomputed before the panel
		// becomes visible.
		prepareAllButtons();
        initSelectMenu(parent.PanelSelect);

        parent.PanelSelect.setVisibility(View.VISIBLE);
    }
}
