package com.obrovex.libservice;

import com.obrovex.engbook.forpublic.AlArchiveFileEntry;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlOneImage;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.level1.AlFileZipEntry;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.level1.AlFiles7z;
import com.obrovex.engbook.level1.AlFilesBypassDecrypt;
import com.obrovex.engbook.level1.AlFilesBypassNative;
import com.obrovex.engbook.level1.AlFilesBypassRAR;
import com.obrovex.engbook.level1.AlFilesCBZ;
import com.obrovex.engbook.level1.AlFilesEPUB;
import com.obrovex.engbook.level1.AlFilesFB3;
import com.obrovex.engbook.level1.AlFilesMOBI;
import com.obrovex.engbook.level1.AlFilesPDB;
import com.obrovex.engbook.level1.AlFilesRAR;
import com.obrovex.engbook.level1.AlFilesZIP;
import com.obrovex.engbook.level2.AlFormat;
import com.obrovex.engbook.level2.AlFormatCOMICS;
import com.obrovex.engbook.level2.AlFormatCONTENTTYPE;
import com.obrovex.engbook.level2.AlFormatEPUB;
import com.obrovex.engbook.level2.AlFormatFB2;
import com.obrovex.engbook.level2.AlFormatFB3;
import com.obrovex.engbook.level2.AlFormatMOBI;
import com.obrovex.engbook.level2.AlScanCOMICS;
import com.obrovex.engbook.level2.AlScanEPUB;
import com.obrovex.engbook.level2.AlScanFB2;
import com.obrovex.engbook.level2.AlScanFB3;
import com.obrovex.engbook.level2.AlScanMOBI;
import com.obrovex.engbook.level2.AlScanSimple;
import com.obrovex.engbook.util.AlImage;
import com.obrovex.engbook.util.AlMutex;
import com.obrovex.engbook.util.AlPreferenceOptions;
import com.obrovex.utils.finit;

import java.util.ArrayList;

public class AlScanMetadata {

    private final AlBookProperties bookProperties = new AlBookProperties();
    private final AlPreferenceOptions preferenceOptions = new AlPreferenceOptions();
    private final AlImage coverImage = new AlImage();


    public final AlMutex _lockObjAddon = new AlMutex();

    private AlBookProperties scanBookProperties(String fileName, AlBookOptions options, AlBookProperties results) {
        if (fileName == null) return null;

        AlBookProperties props = results;
        if (props == null) props = bookProperties;
        props.clear();

        EngBookMyType.TAL_FILE_TYPE ftf = EngBookMyType.TAL_FILE_TYPE.TXT;

        String fnameA, fnameB;

        // entries inside archives are separated by the \u0001 character
        int i = fileName.indexOf(1);
        if (i == -1) {
            fnameA = fileName;
            fnameB = "";
        } else {
            fnameA = fileName.substring(0, i);
            fnameB = fileName.substring(i + 1);
        }

        if (fnameA.toLowerCase().endsWith(".7z") || fnameA.toLowerCase().endsWith(".cbr") || fnameA.toLowerCase().endsWith(".cbz") || fnameA.toLowerCase().endsWith(".cb7")) {
            ftf = AlFiles7z.is7zFile(fnameA);
            if (ftf == EngBookMyType.TAL_FILE_TYPE.A7ZUnk && !fnameA.toLowerCase().endsWith(".7z"))
                ftf = EngBookMyType.TAL_FILE_TYPE.TXT;
        }

        ArrayList<AlFileZipEntry> listForRAR = null;

        if (ftf == EngBookMyType.TAL_FILE_TYPE.TXT) {
            if (fnameA.toLowerCase().endsWith(".rar") || fnameA.toLowerCase().endsWith(".cbr") || fnameA.toLowerCase().endsWith(".cbz") || fnameA.toLowerCase().endsWith(".cb7")) {
                listForRAR = new ArrayList<>(0);
                ftf = AlFilesBypassRAR.isBypassRARFile(fnameA, listForRAR);
            }

            if (ftf == EngBookMyType.TAL_FILE_TYPE.RARUnk && !fnameA.toLowerCase().endsWith(".rar"))
                ftf = EngBookMyType.TAL_FILE_TYPE.TXT;
        }

        if (ftf == EngBookMyType.TAL_FILE_TYPE.RARUnk || ftf == EngBookMyType.TAL_FILE_TYPE.A7ZUnk) return null;

        AlFiles curArchive;

        int idx;

        if (ftf == EngBookMyType.TAL_FILE_TYPE.A7Z) {
            curArchive = new AlFiles7z();
            idx = curArchive.initState(fnameA, null, null);
        } else if (ftf == EngBookMyType.TAL_FILE_TYPE.TXT) {
            if (options.decryptObj == null)
                curArchive = new AlFilesBypassNative();
            else
                curArchive = new AlFilesBypassDecrypt(options.decryptObj);
            curArchive.setLoadTime1(true);
            idx = curArchive.initState(fnameA, null, null);
        } else {
            curArchive = new AlFilesBypassRAR();
            idx = curArchive.initState(fnameA, null, listForRAR);
        }

        while (curArchive.getSize() >= 1 && idx == 0) {
            String curFileName;

            i = fnameA.lastIndexOf('.');
            if (i == -1) {
                curFileName = null;
            } else {
                curFileName = fnameA.substring(i);
                if (curArchive.getIdentStr().contentEquals("decrypt")) {
                    String decryptExt = ((AlFilesBypassDecrypt) curArchive).getDecriptFileExt();
                    if (decryptExt != null) curFileName = decryptExt;
                }
            }

            String fnameRest;
            i = fnameB.indexOf(1);
            if (i == -1) {
                fnameRest = "";
            } else {
                fnameRest = fnameB.substring(i + 1);
                fnameB = fnameB.substring(0, i);
            }

            ArrayList<AlFileZipEntry> cur_list = new ArrayList<>(0);

            AlFiles nextArchive;

            if (curArchive.getIdentStr().equalsIgnoreCase("bypassrar")) {
                nextArchive = new AlFilesRAR();
                idx = nextArchive.initState(fnameB, curArchive, listForRAR);

                EngBookMyType.TAL_FILE_TYPE check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cbr");

                if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cbz");
                if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cb7");
                if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) {
                    // descend into the next nested entry
                    curArchive = nextArchive;
                    fnameA = fnameB;
                    fnameB = fnameRest;
                    continue;
                }
                curArchive = new AlFilesCBZ();
                idx = curArchive.initState(fnameB, nextArchive, cur_list);
            } else if (curArchive.getIdentStr().equalsIgnoreCase("bypass7z")) {
                nextArchive = new AlFiles7z();
                idx = nextArchive.initState(fnameB, curArchive, cur_list);

                EngBookMyType.TAL_FILE_TYPE check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cbr");

                if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cbz");
                if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cb7");
                if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) {
                    curArchive = nextArchive;
                    fnameA = fnameB;
                    fnameB = fnameRest;
                    continue;
                }
                curArchive = new AlFilesCBZ();
                idx = curArchive.initState(fnameB, nextArchive, cur_list);
            } else {
                int extcheck = 0;
                if (curArchive.getParent() == null && curFileName != null)
                    extcheck = AlFiles.isValidExt(curFileName, false);
                if (extcheck <= 10 || extcheck >= 1000) {
                    EngBookMyType.TAL_FILE_TYPE check;
                    if (curFileName == null || ".zip".contentEquals(curFileName) || ".cbr".contentEquals(curFileName) || ".cbz".contentEquals(curFileName) || ".cb7".contentEquals(curFileName) ||
                            ".fbz".contentEquals(curFileName) || ".fb2".contentEquals(curFileName) || ".fb3".contentEquals(curFileName) ||
                            ".epub".contentEquals(curFileName)) {
                        check = AlFilesZIP.isZIPFile(fnameB, curArchive, cur_list, curFileName, options.codePageZIP);
                    } else {
                        check = EngBookMyType.TAL_FILE_TYPE.TXT;
                    }

                    if (check == EngBookMyType.TAL_FILE_TYPE.ZIP) {
                        nextArchive = new AlFilesZIP();
                        idx = nextArchive.initState(fnameB, curArchive, cur_list);
                        check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cbz");
                        if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cbr");
                        if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) check = AlFilesCBZ.isCBZFile(nextArchive, curFileName, ".cb7");
                        if (check != EngBookMyType.TAL_FILE_TYPE.CBZ) {
                            curArchive = nextArchive;
                            fnameA = fnameB;
                            fnameB = fnameRest;
                            continue;
                        }
                        curArchive = nextArchive;
                    } else if (check == EngBookMyType.TAL_FILE_TYPE.FB3_ || check == EngBookMyType.TAL_FILE_TYPE.FB3DOCX) {

                        AlFiles f3 = new AlFilesZIP();
                        f3.initState("/[Content_Types].xml", curArchive, cur_list);

                        AlFormatCONTENTTYPE contentType = new AlFormatCONTENTTYPE();
                        contentType.initState(null, f3, null);

                        if (contentType.store.types == 1) {
                            f3 = new AlFilesZIP();
                            f3.usefileName = false;
                            f3.initState(contentType.store.real_FB3_FileDescription, curArchive, cur_list);

                            curArchive = new AlFilesFB3(contentType.store);
                            idx = curArchive.initState(fnameB, f3, cur_list);
                        } else if (contentType.store.types != 2) {
                            idx = -1;
                        }
                    } else if (check == EngBookMyType.TAL_FILE_TYPE.EPUB) {
                        AlFiles f3 = new AlFilesZIP();
                        f3.initState("/META-INF/container.xml", curArchive, cur_list);
                        curArchive = new AlFilesEPUB();
                        idx = curArchive.initState(fnameB, f3, cur_list);
                    } else {
                        if (curFileName == null || ".prc".contentEquals(curFileName) || ".pdb".contentEquals(curFileName) || ".mobi".contentEquals(curFileName) ||
                                ".azw".contentEquals(curFileName) || ".azw2".contentEquals(curFileName)) {
                            check = AlFilesPDB.isPDBFile(fnameB, curArchive, cur_list, curFileName);
                        } else {
                            check = EngBookMyType.TAL_FILE_TYPE.TXT;
                        }

                        if (check == EngBookMyType.TAL_FILE_TYPE.MOBI) {
                            nextArchive = new AlFilesMOBI();
                            nextArchive.setOnlyScan();
                            idx = nextArchive.initState(fnameB, curArchive, cur_list);
                            curArchive = nextArchive;
                        }
                    }
                }
            }

            if (curArchive.getSize() >= 1 && idx == 0) {
                curArchive.calcInitialCRC();

                AlFormat format;
                if (!AlFormatCOMICS.isCOMICS(curArchive) && !AlFormatCOMICS.isACBF(curArchive)) {
                    if (AlFormatFB3.isFB3(curArchive)) {
                        format = new AlScanFB3();
                    } else if (AlFormatMOBI.isMOBI(curArchive)) {
                        format = new AlScanMOBI();
                    } else if (AlFormatEPUB.isEPUB(curArchive)) {
                        format = new AlScanEPUB();
                    } else if (AlFormatFB2.isFB2(curArchive)) {
                        format = new AlScanFB2();
                    } else {
                        format = new AlScanSimple();
                    }
                } else {
                    AlScanCOMICS comics = new AlScanCOMICS();
                    format = comics;
                    comics.setPropertiesForScaner();
                }

                // the top bits of formatOptions request cover and extended data
                options.formatOptions &= 0x0fffffffffffffffL;
                if (options.needCoverData) {
                    options.formatOptions |= 0x1000000000000000L;
                }
                if (options.needExtendedData) {
                    options.formatOptions |= 0x2000000000000000L;
                }

                try {
                format.initState(options, curArchive, preferenceOptions);
                format.updateCRC();
                format.prepareAll();

                props.formatIdent = format.ident;
                props.content = null;
                props.textsize = 0;
                props.filesize = format.aFiles.getSize();
                props.title = format.bookTitle;
                props.authors = format.bookAuthors;
                props.genres = format.bookGenres;
                props.series = format.bookSeries;
                props.isTextFormat = format.isTextFormat;
                props.lang = format.bookLang;
                props.year = format.bookYear1;
                props.internalImageSizes = format.imageSizes;
                props.fullPath0 = curArchive.getFullRealName();
                props.favorPath = curArchive.getFullFavorName();

                props.coverImageData = null;

                if (options.needCoverData && format.coverName != null) {
                    AlOneImage pal = format.getImageByName("*");

                    if (pal != null) {
                        coverImage.initWork(pal, format);
                        if (pal.data != null) props.coverImageData = pal.data;
                    }
                }

                if (options.needExtendedData) {
                    props.annotation = format.bookAnnotation;
                    props.crc = format.bookCRC0;
                    props.description = format.getDescriptionSource();
                }
                } catch (RuntimeException e) {
                    curArchive.close();
                    throw e;
                }

                format.close();

                return props;
            }

            curArchive.close();
            return null;
        }

        curArchive.close();

        return null;
    }

    private AlBookProperties scanArchiveOrFile(String fileName, AlBookOptions options, boolean needOpenArchive) {
        if (fileName == null) return null;

        AlBookProperties props = new AlBookProperties();

        boolean isRAR = fileName.toLowerCase().endsWith(".rar");
        boolean isZIP = fileName.toLowerCase().endsWith(".zip") | fileName.toLowerCase().endsWith(".fbz");

        if (!needOpenArchive && !finit.libraryOnlyOneBookInArchive && (isRAR || isZIP)) {
            ArrayList<AlArchiveFileEntry> arch = getIsZIPOrRAR(fileName);

            if (arch != null && arch.size() > 1) {
                props.clear();
                props.fullPath0 = fileName;
                props.favorPath = fileName;

                props.isArchiveScanResult0 = arch.size();
                return props;
            }

            if (arch == null) {
                if (fileName.toLowerCase().endsWith(".fb2.zip")) {
                    AlBookProperties scanned = scanBookProperties(fileName, options, props);
                    if (scanned != null && scanned.formatIdent != null && scanned.formatIdent.contentEquals("FB2")) {
                        return scanned;
                    }
                }
                props.clear();
                props.fullPath0 = fileName;
                props.favorPath = fileName;
                props.isArchiveScanResult0 = 16777215;
                return props;
            }
        }

        return scanBookProperties(fileName, options, props);
    }

    public static ArrayList<AlArchiveFileEntry> getIsZIPOrRAR(String fileName) {
        ArrayList<AlArchiveFileEntry> result;
        ArrayList<AlFileZipEntry> listnew = null;

        if (fileName.toLowerCase().endsWith(".rar")) {
            ArrayList<AlFileZipEntry> list = new ArrayList<>(512);
            EngBookMyType.TAL_FILE_TYPE filetype;
            filetype = AlFilesBypassRAR.isBypassRARFile(fileName, list);
            if (EngBookMyType.TAL_FILE_TYPE.RAR == filetype) {
                listnew = list;
            }
        } else
        if (fileName.toLowerCase().endsWith(".zip") | fileName.toLowerCase().endsWith(".fbz")) {
            AlFiles curArchive = new AlFilesBypassNative();
            if (0 == curArchive.initState(fileName, null, null)) {
                ArrayList<AlFileZipEntry> list = new ArrayList<>(512);
                EngBookMyType.TAL_FILE_TYPE filetype;
                filetype = AlFilesZIP.isZIPFile(fileName, curArchive, list, null, 866);
                if (EngBookMyType.TAL_FILE_TYPE.ZIP == filetype) {
                    listnew = list;
                }
            }
            curArchive.close();
        }

        if (listnew != null && listnew.size() > 0) {
            result = new ArrayList<>();
            int maxascii = -1;

            for (int i = 0; i < listnew.size(); i++) {
                AlFileZipEntry zz = listnew.get(i);
                int isascii = AlFiles.isValidExtFromName(zz.name, true);
                if (isascii < 0) continue;
                AlArchiveFileEntry e = new AlArchiveFileEntry();
                e.name = zz.name;
                e.size = zz.uSize;
                e.time = zz.time;
                result.add(e);
                if (isascii > maxascii) maxascii = isascii;
            }

            if (result.size() > 0 && maxascii == 0) return new ArrayList<>();
            if (result.size() > 0) return result;
        }

        return null;
    }

    public AlBookProperties scanMetaDataARX(String fileName, AlBookOptions options, boolean needOpenArchive) {
        try {
            synchronized (_lockObjAddon) {
                return scanArchiveOrFile(fileName, options, needOpenArchive);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
