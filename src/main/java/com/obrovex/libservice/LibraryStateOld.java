package com.obrovex.libservice;

/**
 * State of the library browser over WorkReadLib: the same navigation state as the one over
 * WorkReadSimple, whose modes include the external author and series views.
 */
public class LibraryStateOld extends LibraryStateSimple {
}
