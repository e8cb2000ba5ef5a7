/*
 * Runs a fixed Boolean circuit over the integer fields of a shared zzai object and rewrites them
 * in place each time transform is called. The constructors only store the zzai reference, so every
 * BitslicedSbox built on the same zzai changes the same fields, and each sees the changes made by
 * the others. The body uses only &, |, ^ and ~, with no shifts or arithmetic, so bit i of every
 * result depends only on bit i of the inputs: each bit position runs the same circuit on its own,
 * and no carries arise. Many fields are scratch values that are overwritten and reused, while
 * others are updated with ^= and feed later stages, so the order of the statements matters.
 */
package unnamed;

import com.google.android.gms.internal.zzai;

/**
 * All of this type's work is the rewriting of the held zzai by transform. A second call starts
 * from whatever the first call left behind, because fields such as zzkm, zzkS and zzjI are both
 * read as inputs and assigned as outputs.
 */
public final class BitslicedSbox implements BlockTransform {
    /**
     * Holds the reference given at construction, and assigning it does not copy the object. Every
     * read and write in transform goes to this shared instance, so its field values persist from
     * one call to the next.
     */
    final zzai state;

    /**
     * Stores the given reference as it is, with no null check. A null zzai only fails later, with
     * a NullPointerException at the first field access in transform.
     */
    private BitslicedSbox(zzai initialState) {
        this.state = initialState;
    }

    /**
     * The access argument is never read; it only selects this public overload, and all the work is
     * passed to the private constructor.
     */
    public BitslicedSbox(zzai initialState, ConstructorAccess access) {
        this(initialState);
    }

    // Applies a fixed sequence of bitwise operations to the shared state's fields; the arguments are not read.
    @Override
    public void transform(final byte[] datablock, final byte[] authdata) {
        // x &= ~y clears in x every bit that is set in y: with zzkX = 1100 and zzkq = 1010 the
        // result is 0100. The zzkX built in these four steps is used only by the fold into zzkU
        // just below. After that, zzkX is reassigned from zzkS and zzmE.
        state.zzkX &= ~state.zzkq;
        state.zzkX ^= state.zzmr;
        state.zzkX |= state.zzlJ;
        state.zzkX ^= state.zzkZ;
        // The result flows zzkX to zzkU to zzkB by XOR. zzkB keeps this contribution, but zzkU is
        // overwritten shortly after from zzkS and zzmE. So zzkB must be folded before that
        // happens.
        state.zzkU ^= state.zzkX;
        state.zzkB ^= state.zzkU;
        // A separate chain starts here. zzlS is mixed with zzjK, zzly, zzkq and zzmE, added into
        // zzlA, masked by zzjS, and finally XORed into zzkz, which keeps the result. zzlS, zzlA
        // and zzmt are scratch in this chain and are all reassigned a few steps later.
        state.zzlS |= state.zzjK;
        state.zzlS ^= state.zzly;
        state.zzlS |= state.zzkq;
        state.zzlS ^= state.zzmE;
        state.zzlA ^= state.zzlS;
        state.zzlA &= state.zzjS;
        state.zzlA ^= state.zzmt;
        state.zzkz ^= state.zzlA;
        // zzkm is refreshed here from zzli and zzlU. This value of zzkm drives the long block that
        // follows, until zzkm is XORed again with zzmQ much further down. A step moved across
        // either update would read a different zzkm.
        state.zzli ^= state.zzlU;
        state.zzkm ^= state.zzli;
        // From here zzli holds the bits set in both zzkm and zzjI. The next few masks split zzkS
        // and zzkK by those shared bits.
        state.zzli = state.zzkm & state.zzjI;
        state.zzlU = state.zzkS & ~state.zzli;
        // zzlA and zzmt receive the same expression. zzmt is reused at once as a mask cleared out
        // of zzkK, while zzlA waits until it is combined with zzka.
        state.zzlA = state.zzkS & state.zzli;
        state.zzmt = state.zzkS & state.zzli;
        state.zzmt = state.zzkK & ~state.zzmt;
        state.zzlS = state.zzkK & state.zzli;
        // Because zzli is zzkm & zzjI, the expression zzjI & ~zzli reduces to zzjI & ~zzkm. For
        // example, zzjI = 1100 and zzkm = 1010 give zzli = 1000 and zzmE = 0100. The three reads
        // of zzkS & ~zzmE below must come before zzmE is overwritten with that same expression, or
        // they would see the narrowed value.
        state.zzmE = state.zzjI & ~state.zzli;
        state.zzly = state.zzkS & ~state.zzmE;
        state.zzkU = state.zzkS & ~state.zzmE;
        state.zzkU ^= state.zzkm;
        state.zzkX = state.zzkS & ~state.zzmE;
        state.zzkX ^= state.zzli;
        state.zzkX |= state.zzkK;
        state.zzmE = state.zzkS & ~state.zzmE;
        // zzkZ and zzmr are built from zzkm, zzmM, zzmP, zzlM and zzkP under the masks zzku and
        // zzjO. zzmr takes in the first zzkZ value before zzkZ is recomputed from zzmM & ~zzkm.
        // Swapping the two groups would change zzmr.
        state.zzkZ = state.zzkm | state.zzmM;
        state.zzkZ ^= state.zzmP;
        state.zzkZ ^= state.zzku;
        state.zzmr = state.zzlM & ~state.zzkm;
        state.zzmr &= state.zzku;
        state.zzmr ^= state.zzmP;
        state.zzmr &= ~state.zzjO;
        state.zzmr ^= state.zzkZ;
        state.zzkZ = state.zzmM & ~state.zzkm;
        state.zzkZ ^= state.zzkP;
        state.zzkZ &= state.zzku;
        // zzlB starts as zzkm | zzjI, the bits set in either main input. zzlr, zzlP, zzmO and zzlU
        // are all derived from this union before zzlB itself is reassigned to zzlU ^ zzkK. So
        // every reader of the union must stay above that reassignment.
        state.zzlB = state.zzkm | state.zzjI;
        state.zzlr = state.zzkS & ~state.zzlB;
        state.zzlr ^= state.zzlB;
        state.zzlr = state.zzkK & ~state.zzlr;
        state.zzlP = state.zzkS & state.zzlB;
        state.zzlP ^= state.zzkm;
        state.zzlS ^= state.zzlP;
        state.zzlS |= state.zzku;
        state.zzlP = state.zzkK & state.zzlP;
        state.zzmO = state.zzlB | state.zzkK;
        state.zzlU ^= state.zzlB;
        state.zzlB = state.zzlU ^ state.zzkK;
        // zzka holds the bits of zzkm that lie outside zzjI, the counterpart of the zzjI & ~zzkm
        // term above. For example, zzkm = 1010 and zzjI = 1100 give zzka = 0010.
        state.zzka = state.zzkm & ~state.zzjI;
        state.zzmE = state.zzka ^ state.zzmE;
        state.zzmE = state.zzmE & ~state.zzkK;
        state.zzmE ^= state.zzmF;
        state.zzmi = state.zzka ^ state.zzkS;
        state.zzlP = state.zzmi ^ state.zzlP;
        state.zzmi = state.zzka & ~state.zzkK;
        state.zzmi ^= state.zzlU;
        state.zzmi |= state.zzku;
        state.zzlA ^= state.zzka;
        state.zzlU = state.zzkS & state.zzka;
        state.zzlU ^= state.zzli;
        state.zzlU = state.zzkK & ~state.zzlU;
        state.zzlU ^= state.zzlA;
        state.zzlU = state.zzlU & ~state.zzku;
        state.zzlU ^= state.zzlB;
        // zzka is first narrowed to its bits inside zzkS. Then zzlB is reassigned to zzkm ^ zzjI,
        // and zzka becomes the XOR of the two. With zzkm = 1010, zzjI = 1100 and zzkS = 0111, zzka
        // stays 0010, zzlB becomes 0110, and zzka ends as 0100.
        state.zzka = state.zzkS & state.zzka;
        state.zzlB = state.zzkm ^ state.zzjI;
        state.zzka = state.zzlB ^ state.zzka;
        state.zzkX ^= state.zzka;
        state.zzkX = state.zzkX & ~state.zzku;
        state.zzlA = state.zzkS & state.zzlB;
        state.zzlA ^= state.zzli;
        state.zzlD = state.zzkS & ~state.zzlB;
        state.zzlD ^= state.zzli;
        // zzli is reused here. The first two steps give (zzkQ & ~zzkm) ^ zzkQ, which equals zzkQ &
        // zzkm: for zzkQ = 1100 and zzkm = 1010 that is 0100 ^ 1100 = 1000. The value then passes
        // through zzku and zzjO and ends as zzjW & ~zzli. It is held until it is combined with
        // zzly and folded into zzkl.
        state.zzli = state.zzkQ & ~state.zzkm;
        state.zzli ^= state.zzkQ;
        state.zzli &= state.zzku;
        state.zzli ^= state.zzkm;
        state.zzli &= ~state.zzjO;
        state.zzli ^= state.zzkm;
        state.zzli = state.zzjW & ~state.zzli;
        // zzmz recomputes zzjI & ~zzkm, the value zzmE had right after its first assignment,
        // because zzmE has been overwritten since. zzmz then feeds zzmw, zzlD, zzkW and zzly.
        state.zzmz = state.zzjI & ~state.zzkm;
        state.zzmw = state.zzkS & state.zzmz;
        state.zzkW = state.zzkK & ~state.zzmw;
        state.zzkW ^= state.zzkU;
        state.zzkW |= state.zzku;
        state.zzkW ^= state.zzlP;
        state.zzmw = state.zzkK & state.zzmw;
        state.zzmw ^= state.zzlD;
        state.zzlD = state.zzkS & state.zzmz;
        state.zzlD ^= state.zzlB;
        state.zzmt ^= state.zzlD;
        state.zzmt |= state.zzku;
        state.zzlD = state.zzkS & state.zzmz;
        state.zzlD ^= state.zzmz;
        state.zzlD = state.zzkK & state.zzlD;
        state.zzlD ^= state.zzka;
        state.zzmi ^= state.zzlD;
        // zzkC acts as a select mask. Where a bit of zzkC is 0, the zzmi term is cleared, so after
        // the XOR that bit equals zzkW alone. The sum is folded into zzlZ, which at once gates
        // zzmN, zzlg and zzmi.
        state.zzmi = state.zzkC & state.zzmi;
        state.zzmi ^= state.zzkW;
        state.zzlZ ^= state.zzmi;
        state.zzmN |= state.zzlZ;
        state.zzlg = state.zzlg & ~state.zzlZ;
        state.zzmi = state.zzlZ | state.zzmJ;
        state.zzkW = state.zzkK & state.zzmz;
        state.zzkW ^= state.zzmF;
        state.zzkW = state.zzkW & ~state.zzku;
        state.zzkW ^= state.zzmw;
        // Unlike the select above, this keeps the complement of the term where zzkC is 1 and gives
        // 0 elsewhere. For example, zzkC = 1100 and zzkW = 1010 give 0100. zzlU is mixed in next,
        // and the result is XORed into zzjR.
        state.zzkW = state.zzkC & ~state.zzkW;
        state.zzkW ^= state.zzlU;
        state.zzjR ^= state.zzkW;
        // With zzjR updated, zzkW first holds the part of zzjR inside zzmm and later the part
        // outside it. Each part is used for its zzlT-masked terms before zzkW is overwritten
        // again.
        state.zzkW = state.zzjR & state.zzmm;
        // zzlU and zzmw get the same value here. They diverge later, when zzlU is XORed with zzle
        // and zzmw with zzmD.
        state.zzlU = state.zzkW & ~state.zzlT;
        state.zzmw = state.zzkW & ~state.zzlT;
        state.zzmp ^= state.zzkW;
        state.zzkW = state.zzjR & ~state.zzmm;
        state.zzmF = state.zzkW & ~state.zzlT;
        state.zzmF ^= state.zzkW;
        state.zzlD = state.zzkW ^ state.zzlT;
        state.zzka = state.zzlt & ~state.zzlD;
        state.zzlB = state.zzlt & state.zzlD;
        state.zzlB ^= state.zzmp;
        state.zzkW &= state.zzlt;
        state.zzkW ^= state.zzmF;
        // zzmF is reassigned to zzmm ^ zzjR only after its previous value has been folded into
        // zzkW. The zzmD, zzlP and zzkU terms that follow use the new value.
        state.zzmF = state.zzmm ^ state.zzjR;
        state.zzmp = state.zzmF & ~state.zzlt;
        state.zzmD = state.zzmF ^ state.zzmD;
        state.zzlP = state.zzlt & state.zzmD;
        state.zzkU = state.zzlt & ~state.zzmD;
        state.zzkU ^= state.zzjR;
        // zzle is zzmm | zzjR, so zzmc = zzle & ~zzjR reduces to zzmm & ~zzjR. For example, zzmm =
        // 0110 and zzjR = 0011 give zzle = 0111 and zzmc = 0100.
        state.zzle = state.zzmm | state.zzjR;
        state.zzmc = state.zzle & ~state.zzjR;
        state.zzmv = state.zzlt | state.zzmc;
        state.zzmv ^= state.zzlD;
        state.zzmQ ^= state.zzmc;
        state.zzmc = state.zzmQ & state.zzlt;
        state.zzmc ^= state.zzjR;
        state.zzmQ = state.zzmQ & state.zzlt;
        state.zzlU ^= state.zzle;
        state.zzmQ ^= state.zzlU;
        state.zzlq ^= state.zzle;
        state.zzlq = state.zzlq & ~state.zzlt;
        state.zzlU = state.zzjR & ~state.zzlT;
        state.zzlU = state.zzmm ^ state.zzlU;
        state.zzlU = state.zzlU & ~state.zzlt;
        state.zzlU ^= state.zzmD;
        // zzmD holds zzmm & ~zzjR, the same bits zzmc had when first set. It is combined with zzlT
        // and zzle into zzmw, zzlP and zzmp, and is finally XORed into zzmK.
        state.zzmD = state.zzmm & ~state.zzjR;
        state.zzmw = state.zzmD ^ state.zzmw;
        state.zzka = state.zzmw ^ state.zzka;
        state.zzmw = state.zzmD & ~state.zzlT;
        state.zzmw ^= state.zzle;
        state.zzlP ^= state.zzmw;
        state.zzmp ^= state.zzmw;
        state.zzmD = state.zzmD & ~state.zzlT;
        state.zzmD ^= state.zzjR;
        state.zzmK ^= state.zzmD;
        state.zzmD = state.zzjR ^ state.zzlT;
        state.zzmD = state.zzlt | state.zzmD;
        state.zzmD ^= state.zzmF;
        state.zzly = state.zzmz ^ state.zzly;
        state.zzly = state.zzkK & state.zzly;
        state.zzly = state.zzlA ^ state.zzly;
        state.zzkX ^= state.zzly;
        // zzly restarts from zzme ^ zzkm. The zzly built just above has already been folded into
        // zzkX, so its old value is no longer needed.
        state.zzly = state.zzme ^ state.zzkm;
        state.zzly = state.zzly & ~state.zzku;
        state.zzly ^= state.zzme;
        state.zzly |= state.zzjO;
        // zzme is narrowed to zzkQ & ~zzkm and feeds both the zzkV term and the zzlA chain. zzlA
        // is gated by zzjW and then completed with zzmr and zzkp.
        state.zzme = state.zzkQ & ~state.zzkm;
        state.zzkV ^= state.zzme;
        state.zzkV |= state.zzjO;
        state.zzlA = state.zzme & state.zzku;
        state.zzlA ^= state.zzmP;
        state.zzlA |= state.zzjO;
        state.zzlA ^= state.zzme;
        state.zzlA = state.zzjW & state.zzlA;
        state.zzlA ^= state.zzmr;
        // With zzkp folded in, zzlA is complete and becomes the pivot of the next stage. The
        // following block splits zzkx and zzkN by zzlA. zzmQ, zzmK, zzmc, zzka, zzkU, zzlP and
        // zzlq are also each masked against it.
        state.zzlA ^= state.zzkp;
        state.zzmQ = state.zzmQ & ~state.zzlA;
        state.zzmQ ^= state.zzmp;
        // zzmp starts as zzlA & ~zzkx. zzmr takes its bits inside zzkN first, because zzmp is
        // XORed with zzkN on the next step before being folded into zzjV.
        state.zzmp = state.zzlA & ~state.zzkx;
        state.zzmr = state.zzkN & state.zzmp;
        state.zzmp ^= state.zzkN;
        state.zzjV ^= state.zzmp;
        state.zzmK = state.zzmK | state.zzlA;
        // zzmp is reassigned to zzkx | zzlA and keeps that value for the rest of this stage. zzmg
        // = zzmp & ~zzlA then reduces to zzkx & ~zzlA. For example, zzkx = 1010 and zzlA = 0110
        // give zzmp = 1110 and zzmg = 1000.
        state.zzmp = state.zzkx | state.zzlA;
        state.zzme = state.zzkN & ~state.zzmp;
        state.zzme ^= state.zzlA;
        state.zzme = state.zzme & state.zzjL;
        state.zzmP = state.zzkN & state.zzmp;
        state.zzmz = state.zzkN & ~state.zzmp;
        state.zzmF = state.zzjL & ~state.zzmz;
        state.zzmF ^= state.zzmg;
        state.zzmg = state.zzmp & ~state.zzlA;
        state.zzmw = state.zzmp ^ state.zzkN;
        state.zzle = state.zzjL | state.zzmw;
        state.zzmj = state.zzmp ^ state.zzmj;
        state.zzme = state.zzmj ^ state.zzme;
        // zzmj has already been read, as zzmp ^ zzmj, to complete zzme. Only after that is it
        // reassigned to the bits shared by zzlA and zzkx.
        state.zzmj = state.zzlA & state.zzkx;
        state.zzlD = state.zzjL | state.zzmj;
        state.zzlE = state.zzmj ^ state.zzkN;
        state.zzlE = state.zzlE ^ state.zzjL;
        state.zzmq = state.zzlA & ~state.zzmj;
        state.zzmr = state.zzmq ^ state.zzmr;
        state.zzlc = state.zzmq ^ state.zzlc;
        state.zzlc = state.zzjL | state.zzlc;
        state.zzlc = state.zzkN ^ state.zzlc;
        state.zzmC = state.zzmq ^ state.zzmC;
        state.zzmq = state.zzjL & ~state.zzmC;
        // zzlK, the bits where zzkx and zzlA differ, splits zzkN below. zzkN & zzlK is computed
        // twice, once for zzmH and once for zzmC. zzkN & ~zzlK comes last, because that step
        // overwrites zzlK.
        state.zzlK = state.zzkx ^ state.zzlA;
        state.zzmP = state.zzlK ^ state.zzmP;
        state.zzmP = state.zzjL | state.zzmP;
        state.zzmH = state.zzkN & state.zzlK;
        state.zzmH ^= state.zzmj;
        state.zzmH &= ~state.zzjL;
        state.zzmH ^= state.zzmC;
        state.zzmC = state.zzkN & state.zzlK;
        state.zzmC = state.zzmg ^ state.zzmC;
        state.zzmC = state.zzjL & ~state.zzmC;
        state.zzlK = state.zzkN & ~state.zzlK;
        state.zzlK = state.zzmp ^ state.zzlK;
        state.zzlK = state.zzjL | state.zzlK;
        state.zzlK = state.zzmz ^ state.zzlK;
        // zzlj is updated by zzlA and then passed to both zzmP and zzmf. zzmP here also picks up
        // the zzjL-gated term built just above.
        state.zzlj ^= state.zzlA;
        state.zzmP = state.zzlj ^ state.zzmP;
        state.zzmf ^= state.zzlj;
        state.zzmc |= state.zzlA;
        state.zzmc ^= state.zzkW;
        state.zzkW = state.zzjL & ~state.zzlA;
        state.zzkW = state.zzmr ^ state.zzkW;
        state.zzka = state.zzka & ~state.zzlA;
        state.zzka = state.zzlB ^ state.zzka;
        state.zzkU = state.zzkU & ~state.zzlA;
        state.zzkU ^= state.zzmD;
        state.zzmD = state.zzkN & ~state.zzlA;
        state.zzmD ^= state.zzlA;
        state.zzmC = state.zzmD ^ state.zzmC;
        state.zzmD = state.zzjL | state.zzmD;
        state.zzlP = state.zzlP & ~state.zzlA;
        state.zzlP ^= state.zzlU;
        state.zzlq |= state.zzlA;
        state.zzlq ^= state.zzmv;
        // zzmv, zzkP, zzlb and zzlf are rebuilt from zzlf, zzkP, zzlM and zzmM under zzkm and
        // zzku. zzlf is read for zzmv before it is narrowed itself, and zzkP extends its own
        // earlier value, so each step must follow the one it builds on.
        state.zzmv = state.zzlf & ~state.zzkm;
        state.zzmv = state.zzkP ^ state.zzmv;
        state.zzkP = state.zzmv & state.zzku;
        state.zzlb ^= state.zzmv;
        state.zzmv = state.zzlM & ~state.zzkm;
        state.zzmv = state.zzmM ^ state.zzmv;
        state.zzkP = state.zzmv ^ state.zzkP;
        state.zzkP = state.zzjO | state.zzkP;
        state.zzlf = state.zzlf & ~state.zzkm;
        state.zzlf = state.zzlM ^ state.zzlf;
        state.zzlf = state.zzlf & state.zzku;
        // zzmM marks the bits where exactly one of zzkm and zzkS is set; for example, 1010 ^ 0110
        // = 1100. It feeds zzmO and zzlr, and through zzlS and the zzkC mask it reaches zzjT.
        state.zzmM = state.zzkm ^ state.zzkS;
        state.zzmO = state.zzmM ^ state.zzmO;
        state.zzmt = state.zzmO ^ state.zzmt;
        state.zzlr = state.zzmM ^ state.zzlr;
        state.zzlS = state.zzlr ^ state.zzlS;
        state.zzlS = state.zzkC & ~state.zzlS;
        state.zzlS = state.zzkX ^ state.zzlS;
        state.zzjT ^= state.zzlS;
        // zzkm | zzkQ is computed here and again for zzlf in two later places. Neither zzkm nor
        // zzkQ changes in between, so all three give the same bits.
        state.zzlS = state.zzkm | state.zzkQ;
        state.zzlS = state.zzlw ^ state.zzlS;
        state.zzkZ ^= state.zzlS;
        state.zzlf = state.zzlS ^ state.zzlf;
        state.zzkP = state.zzlf ^ state.zzkP;
        state.zzlf = state.zzkm | state.zzkQ;
        state.zzlf = state.zzke ^ state.zzlf;
        state.zzlf = state.zzlf & ~state.zzku;
        state.zzlf = state.zzjO | state.zzlf;
        state.zzlf = state.zzkZ ^ state.zzlf;
        state.zzlf = state.zzjW & ~state.zzlf;
        state.zzkZ = state.zzkm | state.zzlM;
        state.zzkZ = state.zzku & state.zzkZ;
        state.zzkZ = state.zzmv ^ state.zzkZ;
        state.zzly = state.zzkZ ^ state.zzly;
        state.zzli = state.zzly ^ state.zzli;
        // zzkl is updated once here and then drives this group. zzlz and zzmx are each combined
        // with zzkl and split by zzlZ into two parts, and the pairs end up in zzkq and zzmB, and
        // in zzkS and zzkI.
        state.zzkl ^= state.zzli;
        state.zzli = state.zzkB ^ state.zzkl;
        state.zzlz = state.zzkl | state.zzlz;
        state.zzlz = state.zzld ^ state.zzlz;
        // zzld takes the bits of zzlz outside zzlZ before zzlz is replaced by the complement of
        // itself inside zzlZ. For example, zzlz = 1010 and zzlZ = 1100 give zzld = 0010 and zzlz =
        // 0100. Reversing these two steps would lose zzlz.
        state.zzld = state.zzlz & ~state.zzlZ;
        state.zzlz = state.zzlZ & ~state.zzlz;
        state.zzlR = state.zzlR & ~state.zzkl;
        state.zzlR = state.zzlO ^ state.zzlR;
        state.zzld ^= state.zzlR;
        state.zzkq ^= state.zzld;
        state.zzlz ^= state.zzlR;
        state.zzmB ^= state.zzlz;
        state.zzmx = state.zzmx & ~state.zzkl;
        state.zzmx = state.zzlp ^ state.zzmx;
        state.zzlp = state.zzmx & ~state.zzlZ;
        state.zzmx = state.zzlZ & ~state.zzmx;
        // zzlR and zzld get the same value, zzkB & ~zzkl with zzkt's bits removed. They diverge
        // later in the zzkJ stage, where each is XORed with a different term.
        state.zzlz = state.zzkB & ~state.zzkl;
        state.zzlR = state.zzlz & ~state.zzkt;
        state.zzld = state.zzlz & ~state.zzkt;
        // zzlO is zzkB & zzkl, so zzly = zzkl & ~zzlO reduces to zzkl & ~zzkB. In the same way,
        // zzmv = (zzkl | zzkB) & ~zzkl reduces to zzkB & ~zzkl. For example, zzkl = 1010 and zzkB
        // = 0110 give zzly = 1000 and zzmv = 0100.
        state.zzlO = state.zzkB & state.zzkl;
        state.zzly = state.zzkl & ~state.zzlO;
        state.zzkZ = state.zzkt | state.zzly;
        state.zzmv = state.zzkl | state.zzkB;
        state.zzmv &= ~state.zzkl;
        state.zzlL = state.zzkl | state.zzlL;
        state.zzlL ^= state.zzlY;
        state.zzlp ^= state.zzlL;
        // This is the first change to zzkS. Every earlier read of zzkS used the value it had on
        // entry; every later read uses this one.
        state.zzkS ^= state.zzlp;
        state.zzmx ^= state.zzlL;
        state.zzkI ^= state.zzmx;
        state.zzmx = state.zzkl & ~state.zzkB;
        state.zzma = state.zzkm ^ state.zzma;
        state.zzkY ^= state.zzma;
        state.zzkY = state.zzkY & ~state.zzku;
        state.zzkY ^= state.zzmE;
        state.zzkY = state.zzkC & state.zzkY;
        state.zzkY ^= state.zzmt;
        // zzkR is updated once here and then drives the group that follows, together with zzjX,
        // zzkn, zzkf and zzjP. This method never assigns those four. Results are collected into
        // zzml, zzmo, zzkG, zzma, zzkK and zzko.
        state.zzkR ^= state.zzkY;
        state.zzkY = state.zzkn | state.zzkR;
        // zzjX & ~zzkR and zzjX & zzkR recur several times below rather than being kept, because
        // the fields that would hold them are overwritten in between. zzjX and zzkR do not change
        // within this stretch, so each recomputation gives the same bits.
        state.zzmt = state.zzjX & ~state.zzkR;
        state.zzmE = state.zzjX & ~state.zzkR;
        state.zzma = state.zzjX & state.zzkR;
        state.zzma = state.zzkn & ~state.zzma;
        state.zzml ^= state.zzkR;
        state.zzlL = state.zzkR & ~state.zzkf;
        state.zzlp = state.zzjX & state.zzlL;
        state.zzlY = state.zzkR & ~state.zzlL;
        state.zzlS = state.zzkn & ~state.zzlY;
        state.zzlw = state.zzjX & ~state.zzlL;
        state.zzlw ^= state.zzlL;
        state.zzkX = state.zzkR & state.zzkf;
        state.zzlr = state.zzkX ^ state.zzjX;
        state.zzkY = state.zzlr ^ state.zzkY;
        state.zzlr = state.zzlr & state.zzkn;
        state.zzmM = state.zzjX & state.zzkR;
        state.zzmO = state.zzjX & ~state.zzkR;
        state.zzmO = state.zzmO & state.zzkn;
        state.zzmO ^= state.zzms;
        state.zzmO = state.zzjP & ~state.zzmO;
        state.zzms = state.zzjX & ~state.zzkR;
        state.zzms ^= state.zzlL;
        state.zzlL = state.zzjX & state.zzkR;
        state.zzlL = state.zzkX ^ state.zzlL;
        state.zzlU = state.zzlL & state.zzkn;
        state.zzlB = state.zzlL & ~state.zzkn;
        state.zzlB = state.zzlL ^ state.zzlB;
        state.zzlB = state.zzjP & state.zzlB;
        state.zzlB |= state.zzkv;
        state.zzlL = state.zzjX & state.zzkR;
        state.zzmr = state.zzjX & ~state.zzkR;
        state.zzmr = state.zzkX ^ state.zzmr;
        state.zzmr = state.zzmr & state.zzkn;
        state.zzmr ^= state.zzml;
        state.zzmr = state.zzjP & state.zzmr;
        state.zzml = state.zzkf ^ state.zzkR;
        state.zzlL = state.zzml ^ state.zzlL;
        state.zzlL = state.zzlL & ~state.zzkn;
        state.zzlL ^= state.zzms;
        state.zzkX = state.zzjX & ~state.zzml;
        state.zzkX = state.zzkX & state.zzkn;
        state.zzmt ^= state.zzml;
        state.zzlU = state.zzmt ^ state.zzlU;
        state.zzlU = state.zzjP & state.zzlU;
        state.zzlU ^= state.zzkY;
        state.zzlr ^= state.zzml;
        state.zzmo ^= state.zzlr;
        state.zzlr = state.zzkR & ~state.zzlO;
        state.zzml = state.zzkf & ~state.zzkR;
        state.zzkY = state.zzkn & ~state.zzml;
        state.zzkY ^= state.zzms;
        state.zzkY = state.zzjP & state.zzkY;
        state.zzmE ^= state.zzml;
        state.zzms = state.zzkn & ~state.zzmE;
        state.zzms ^= state.zzlY;
        state.zzkY ^= state.zzms;
        state.zzkY = state.zzkY & ~state.zzkv;
        state.zzkY ^= state.zzlU;
        // zzkG takes the combined term of this group. It is used again as a mask in the later zzki
        // and zzjM groups.
        state.zzkG ^= state.zzkY;
        state.zzmE = state.zzkn & ~state.zzmE;
        state.zzmE = state.zzlw ^ state.zzmE;
        state.zzmO = state.zzmE ^ state.zzmO;
        state.zzmE = state.zzml | state.zzkR;
        state.zzmM = state.zzmE ^ state.zzmM;
        state.zzma = state.zzmM ^ state.zzma;
        state.zzma = state.zzjP & state.zzma;
        state.zzma = state.zzlS ^ state.zzma;
        state.zzma |= state.zzkv;
        state.zzma = state.zzmo ^ state.zzma;
        state.zzma ^= state.zzkk;
        state.zzlp ^= state.zzmE;
        state.zzkX ^= state.zzlp;
        state.zzmr ^= state.zzkX;
        state.zzmr = state.zzmr & ~state.zzkv;
        state.zzmr ^= state.zzmO;
        // zzkK changes here, after the last read of its old value in the zzkm-driven block. Its
        // new value is read only by the zzjI splits near the end.
        state.zzkK ^= state.zzmr;
        state.zzmr = state.zzjX & state.zzml;
        state.zzmr = state.zzml ^ state.zzmr;
        state.zzmr = state.zzjP & ~state.zzmr;
        state.zzmr ^= state.zzlL;
        state.zzlB ^= state.zzmr;
        state.zzko ^= state.zzlB;
        state.zzlM = state.zzlM & ~state.zzkm;
        state.zzlM = state.zzkQ ^ state.zzlM;
        state.zzlM = state.zzlM & state.zzku;
        state.zzlM |= state.zzjO;
        state.zzlM = state.zzlb ^ state.zzlM;
        state.zzlf ^= state.zzlM;
        // zzkL is updated once from the zzlM and zzlf chain. zzkE and zzlv are masked against it
        // right away, and zzkL later serves as a mask throughout the zzkT group.
        state.zzkL ^= state.zzlf;
        state.zzkE = state.zzkE & ~state.zzkL;
        state.zzlv = state.zzkL & ~state.zzlv;
        state.zzlf = state.zzkm | state.zzkQ;
        state.zzlf = state.zzku & ~state.zzlf;
        state.zzkV ^= state.zzlf;
        state.zzkV = state.zzjW & state.zzkV;
        state.zzkV ^= state.zzkP;
        // zzkH is folded in and also passed on into zzmu. Together with zzjN, zzkj and zzlZ, zzkH
        // then drives a block whose results go to zzmN, zzlg, zzmi, zzkP, zzmE, zzmo, zzmr, zzmJ
        // and zzlM.
        state.zzkH ^= state.zzkV;
        state.zzmu ^= state.zzkH;
        state.zzkV = state.zzjN | state.zzkH;
        state.zzkP = state.zzkj | state.zzkV;
        state.zzkP = state.zzlZ | state.zzkP;
        state.zzkV = state.zzkj | state.zzkV;
        state.zzlf = state.zzkH & ~state.zzjN;
        state.zzlM = state.zzlf & ~state.zzkj;
        state.zzlb = state.zzlf & ~state.zzlZ;
        state.zzlB = state.zzlf ^ state.zzkj;
        state.zzlB = state.zzlB ^ state.zzlZ;
        state.zzmr = state.zzkH & ~state.zzlf;
        state.zzlL = state.zzlZ | state.zzmr;
        state.zzlL = state.zzkH ^ state.zzlL;
        state.zzml = state.zzmr ^ state.zzkj;
        state.zzml = state.zzml & ~state.zzlZ;
        state.zzml ^= state.zzmJ;
        state.zzkV = state.zzmr ^ state.zzkV;
        state.zzkV = state.zzkV & ~state.zzlZ;
        state.zzkV = state.zzkH ^ state.zzkV;
        state.zzmr = state.zzlf & ~state.zzkj;
        // zzmJ has already been read into zzml, so it can now be reused for zzkj | zzlf and then
        // for zzkH & ~zzkj.
        state.zzmJ = state.zzkj | state.zzlf;
        state.zzlg = state.zzmJ ^ state.zzlg;
        state.zzmJ = state.zzkH & ~state.zzkj;
        state.zzmO = state.zzkH & state.zzjN;
        state.zzkX = state.zzjN ^ state.zzkH;
        state.zzlp = state.zzkX & ~state.zzkj;
        state.zzlp = state.zzmO ^ state.zzlp;
        state.zzmN = state.zzlp ^ state.zzmN;
        state.zzlp = state.zzkX & ~state.zzkj;
        state.zzlp = state.zzlf ^ state.zzlp;
        state.zzmJ = state.zzkX ^ state.zzmJ;
        state.zzmJ = state.zzlZ | state.zzmJ;
        state.zzlf = state.zzjN & ~state.zzkH;
        state.zzmO = state.zzkj | state.zzlf;
        state.zzmO = state.zzkX ^ state.zzmO;
        state.zzmJ = state.zzmO ^ state.zzmJ;
        state.zzmO = state.zzkj | state.zzlf;
        state.zzmO = state.zzjN ^ state.zzmO;
        state.zzmE = state.zzlZ | state.zzmO;
        state.zzlb = state.zzmO ^ state.zzlb;
        // zzlf is zzjN & ~zzkH, so zzmO = zzlf | zzkH equals zzkH | zzjN. For example, zzkH = 1010
        // and zzjN = 0110 give zzlf = 0100 and zzmO = 1110. zzmO & ~zzkj is computed three times
        // because zzmo is overwritten between its uses.
        state.zzmO = state.zzlf | state.zzkH;
        state.zzmo = state.zzmO & ~state.zzkj;
        state.zzmi = state.zzmo ^ state.zzmi;
        state.zzkP = state.zzmo ^ state.zzkP;
        state.zzmo = state.zzmO & ~state.zzkj;
        state.zzmo = state.zzkH ^ state.zzmo;
        state.zzmE = state.zzmo ^ state.zzmE;
        state.zzmo = state.zzmO & ~state.zzkj;
        state.zzmo = state.zzkX ^ state.zzmo;
        state.zzmo = state.zzlZ | state.zzmo;
        state.zzmr = state.zzmO ^ state.zzmr;
        state.zzmo = state.zzmr ^ state.zzmo;
        state.zzmr = state.zzlf & ~state.zzkj;
        state.zzmr = state.zzkX ^ state.zzmr;
        state.zzmr = state.zzlZ | state.zzmr;
        state.zzmr = state.zzmu ^ state.zzmr;
        state.zzlM = state.zzlf ^ state.zzlM;
        state.zzlM = state.zzlM ^ state.zzlZ;
        // An independent chain starts here. zzjJ, zzkh and zzlk are rebuilt from zzjZ, zzkp, zzkT
        // and zzlH and folded into zzjU. zzjU then drives the terms built from zzjM, zzlQ, zzmy,
        // zzkc, zzlF, zzks and zzkk.
        state.zzjJ = state.zzjZ & ~state.zzjJ;
        state.zzkh = state.zzjJ & ~state.zzkh;
        state.zzkh = state.zzkp & ~state.zzkh;
        state.zzlk ^= state.zzkh;
        state.zzlk |= state.zzkT;
        state.zzlk = state.zzlH ^ state.zzlk;
        state.zzjU ^= state.zzlk;
        state.zzlk = state.zzjU & ~state.zzlF;
        state.zzlk &= ~state.zzks;
        state.zzlH = state.zzjU & state.zzjM;
        state.zzlH = state.zzkc ^ state.zzlH;
        state.zzkh = state.zzjM ^ state.zzjU;
        state.zzkp = state.zzjU & ~state.zzlQ;
        state.zzkp = state.zzlQ ^ state.zzkp;
        state.zzkp |= state.zzks;
        state.zzjJ = state.zzjU & state.zzjM;
        state.zzjJ = state.zzla ^ state.zzjJ;
        state.zzla = state.zzjU & ~state.zzmy;
        state.zzla = state.zzlQ ^ state.zzla;
        state.zzjZ = state.zzla | state.zzks;
        state.zzjZ = state.zzkh ^ state.zzjZ;
        state.zzla = state.zzla | state.zzks;
        state.zzla = state.zzjJ ^ state.zzla;
        state.zzla |= state.zzkk;
        state.zzjJ = state.zzjU & ~state.zzkc;
        state.zzjJ = state.zzlC ^ state.zzjJ;
        state.zzkp = state.zzjJ ^ state.zzkp;
        state.zzlI = state.zzjU & state.zzlI;
        state.zzlI |= state.zzks;
        state.zzjJ = state.zzjU & ~state.zzjM;
        state.zzjJ = state.zzmy ^ state.zzjJ;
        state.zzlI = state.zzjJ ^ state.zzlI;
        state.zzla = state.zzlI ^ state.zzla;
        state.zzmh = state.zzjU & ~state.zzmh;
        state.zzmh = state.zzlF ^ state.zzmh;
        state.zzlk = state.zzmh ^ state.zzlk;
        state.zzmh = state.zzjU & ~state.zzmy;
        state.zzmh &= ~state.zzks;
        state.zzmh = state.zzlH ^ state.zzmh;
        state.zzmh &= ~state.zzkk;
        state.zzmh = state.zzjZ ^ state.zzmh;
        state.zzmy = state.zzjU & state.zzmy;
        state.zzmy = state.zzlQ ^ state.zzmy;
        state.zzlh = state.zzmy ^ state.zzlh;
        state.zzlh |= state.zzkk;
        state.zzlh = state.zzkp ^ state.zzlh;
        // zzkO gates zzlh on its way into zzkT. zzlh itself is kept, and after the zzkT group it
        // is reused with the opposite mask, zzlh & ~zzkO, on its way into zzkJ.
        state.zzkp = state.zzkO & ~state.zzlh;
        state.zzkp = state.zzla ^ state.zzkp;
        state.zzkT ^= state.zzkp;
        // From here zzkT is fixed, and together with zzkn, zzkv, zzkL and zzkD it drives the next
        // block. zzkp = zzkn & ~zzkT: for example, zzkn = 1100 and zzkT = 1010 give 0100.
        state.zzkp = state.zzkn & ~state.zzkT;
        state.zzlQ = state.zzkv & ~state.zzkp;
        state.zzjZ = state.zzkp ^ state.zzkv;
        state.zzjZ = state.zzjZ & ~state.zzkL;
        state.zzlH = state.zzkv & state.zzkp;
        state.zzlH = state.zzlH & ~state.zzkL;
        state.zzlH ^= state.zzkp;
        state.zzlF = state.zzkn & ~state.zzkp;
        state.zzlI = state.zzkv & ~state.zzlF;
        state.zzlI = state.zzlF ^ state.zzlI;
        state.zzlF = state.zzkv & ~state.zzlF;
        state.zzlF = state.zzkL | state.zzlF;
        state.zzjJ = state.zzkv & ~state.zzkp;
        state.zzlC = state.zzkT ^ state.zzkn;
        state.zzkh = state.zzkv & state.zzlC;
        state.zzkh = state.zzkp ^ state.zzkh;
        state.zzmu = state.zzkv & state.zzlC;
        state.zzkX = state.zzlC ^ state.zzkv;
        state.zzkX = state.zzkX & ~state.zzkL;
        state.zzlQ = state.zzlC ^ state.zzlQ;
        state.zzlF = state.zzlQ ^ state.zzlF;
        state.zzlC = state.zzkv & ~state.zzlC;
        state.zzlC = state.zzkp ^ state.zzlC;
        state.zzkE = state.zzlC ^ state.zzkE;
        state.zzkE = state.zzkD & ~state.zzkE;
        state.zzlC = state.zzkT & state.zzkn;
        state.zzlC = state.zzkv & state.zzlC;
        state.zzlC = state.zzkn ^ state.zzlC;
        state.zzlC = state.zzkL | state.zzlC;
        state.zzkp = state.zzkv & ~state.zzkT;
        state.zzlC = state.zzkp ^ state.zzlC;
        // zzjU is updated a second time here. The reads of zzjU above saw the value set earlier in
        // this call, not this one.
        state.zzmc = state.zzkT & ~state.zzmc;
        state.zzmc = state.zzkU ^ state.zzmc;
        state.zzjU ^= state.zzmc;
        state.zzmQ = state.zzmQ & ~state.zzkT;
        state.zzmQ = state.zzlq ^ state.zzmQ;
        // This is the second update of zzkm. The zzkm-masked terms after this point, such as zzlU,
        // zzkY, zzkE and the zzke group, use the new value.
        state.zzkm ^= state.zzmQ;
        state.zzmQ = state.zzkT | state.zzkn;
        state.zzlW = state.zzmQ ^ state.zzlW;
        state.zzmc = state.zzkL & ~state.zzlW;
        state.zzmc = state.zzlI ^ state.zzmc;
        state.zzmc = state.zzkD & ~state.zzmc;
        state.zzlW |= state.zzkL;
        state.zzkU = state.zzkL & ~state.zzmQ;
        state.zzkU = state.zzlQ ^ state.zzkU;
        state.zzkU = state.zzkD & state.zzkU;
        state.zzlQ = state.zzkv & state.zzkT;
        state.zzlP = state.zzkT & ~state.zzlP;
        state.zzlP = state.zzlq ^ state.zzlP;
        state.zzki ^= state.zzlP;
        // zzki is updated and then combined with zzkq and zzkG. zzlS = zzki | (zzkq & ~zzki)
        // equals zzki | zzkq, the same as zzlw. For example, zzki = 1010 and zzkq = 0110 give 1110
        // for both.
        state.zzlP = state.zzkG & state.zzki;
        state.zzlq = state.zzkq ^ state.zzki;
        state.zzkp = state.zzkq & state.zzki;
        state.zzmO = state.zzkq & ~state.zzki;
        state.zzlS = state.zzki | state.zzmO;
        state.zzmM = state.zzki & ~state.zzkq;
        state.zzlw = state.zzki | state.zzkq;
        state.zzkY = state.zzkv & ~state.zzkT;
        state.zzkY = state.zzkT ^ state.zzkY;
        state.zzlU = state.zzkY & ~state.zzkL;
        state.zzmK = state.zzkT & state.zzmK;
        state.zzmK = state.zzka ^ state.zzmK;
        state.zzkw ^= state.zzmK;
        state.zzmb = state.zzkT ^ state.zzmb;
        state.zzlv = state.zzmb ^ state.zzlv;
        state.zzkX = state.zzmb ^ state.zzkX;
        state.zzkX = state.zzkD & state.zzkX;
        state.zzkX ^= state.zzlv;
        state.zzlv = state.zzkT & ~state.zzkn;
        state.zzmu ^= state.zzlv;
        state.zzjZ ^= state.zzmu;
        state.zzkE ^= state.zzjZ;
        state.zzmd = state.zzlv ^ state.zzmd;
        state.zzmd = state.zzmd & ~state.zzkL;
        state.zzmd ^= state.zzkh;
        state.zzmd = state.zzkD & state.zzmd;
        state.zzmd = state.zzlH ^ state.zzmd;
        state.zzmd = state.zzlt | state.zzmd;
        state.zzlQ = state.zzlv ^ state.zzlQ;
        state.zzlQ = state.zzkD & ~state.zzlQ;
        state.zzlQ = state.zzlF ^ state.zzlQ;
        state.zzmd ^= state.zzlQ;
        state.zzjQ ^= state.zzmd;
        state.zzmd = state.zzkv & state.zzlv;
        state.zzmd = state.zzlv ^ state.zzmd;
        state.zzmd = state.zzmd & ~state.zzkL;
        state.zzmd = state.zzmQ ^ state.zzmd;
        state.zzmc = state.zzmd ^ state.zzmc;
        state.zzmc = state.zzmc & ~state.zzlt;
        state.zzmc = state.zzkE ^ state.zzmc;
        state.zzmc ^= state.zzkO;
        state.zzjJ = state.zzlv ^ state.zzjJ;
        state.zzlU = state.zzjJ ^ state.zzlU;
        state.zzkU ^= state.zzlU;
        state.zzlv = state.zzkn | state.zzlv;
        state.zzlU = state.zzlv ^ state.zzkv;
        state.zzlU = state.zzlU & ~state.zzkL;
        state.zzlU ^= state.zzkY;
        state.zzlU = state.zzkD & ~state.zzlU;
        state.zzlU = state.zzlC ^ state.zzlU;
        state.zzlU |= state.zzlt;
        state.zzlU = state.zzkX ^ state.zzlU;
        // zzkQ is refreshed from zzlU. zzkY and zzkE both receive zzkQ & ~zzkm, computed
        // separately because each is later combined with a different zzke term.
        state.zzkQ = state.zzlU ^ state.zzkQ;
        state.zzlU = state.zzkm | state.zzkQ;
        state.zzlU = state.zzkQ ^ state.zzlU;
        state.zzkX = state.zzkQ & ~state.zzkm;
        state.zzlC = state.zzkQ & ~state.zzma;
        state.zzkY = state.zzkQ & ~state.zzkm;
        state.zzjJ = state.zzkm | state.zzkQ;
        state.zzkE = state.zzkQ & ~state.zzkm;
        state.zzlv = state.zzkv & state.zzlv;
        state.zzlv = state.zzmQ ^ state.zzlv;
        state.zzlW = state.zzlv ^ state.zzlW;
        state.zzlW = state.zzkD & state.zzlW;
        state.zzlv = state.zzkL | state.zzlv;
        state.zzlv = state.zzlI ^ state.zzlv;
        state.zzlW = state.zzlv ^ state.zzlW;
        state.zzlW = state.zzlW & ~state.zzlt;
        state.zzlW = state.zzkU ^ state.zzlW;
        state.zzjS = state.zzlW ^ state.zzjS;
        state.zzlh = state.zzlh & ~state.zzkO;
        state.zzlh = state.zzla ^ state.zzlh;
        // zzkJ is updated and then drives a group with zzkl, zzkB, zzkt, zzkR and zzjP. That group
        // finally updates zzjK, zzjM, zzjY and zzke, one after another.
        state.zzkJ = state.zzlh ^ state.zzkJ;
        state.zzlh = state.zzkl ^ state.zzkJ;
        state.zzlh = state.zzlh & ~state.zzkt;
        state.zzla = state.zzkJ & state.zzlO;
        state.zzla = state.zzla & ~state.zzkt;
        state.zzlW = state.zzkJ & state.zzmx;
        state.zzlW = state.zzli ^ state.zzlW;
        state.zzlW = state.zzlW & ~state.zzkt;
        state.zzkU = state.zzkJ & state.zzli;
        state.zzkU = state.zzli ^ state.zzkU;
        state.zzlv = state.zzkJ & ~state.zzkl;
        state.zzlv = state.zzlv & state.zzkt;
        state.zzlI = state.zzkJ & ~state.zzkB;
        state.zzlR = state.zzlI ^ state.zzlR;
        state.zzlR = state.zzkR & state.zzlR;
        state.zzlI = state.zzkJ & ~state.zzkB;
        state.zzlI = state.zzly ^ state.zzlI;
        state.zzlW = state.zzlI ^ state.zzlW;
        state.zzlR = state.zzlW ^ state.zzlR;
        state.zzlR |= state.zzjP;
        state.zzlW = state.zzlz ^ state.zzkJ;
        state.zzlW = state.zzlW ^ state.zzkt;
        state.zzlI = state.zzkJ & ~state.zzkl;
        state.zzlI = state.zzkl ^ state.zzlI;
        state.zzmQ = state.zzlI & ~state.zzkt;
        state.zzmQ = state.zzli ^ state.zzmQ;
        state.zzlI = state.zzkt | state.zzlI;
        state.zzlI = state.zzkJ ^ state.zzlI;
        state.zzlI = state.zzkR & state.zzlI;
        state.zzlI = state.zzmQ ^ state.zzlI;
        state.zzlR = state.zzlI ^ state.zzlR;
        state.zzjK = state.zzlR ^ state.zzjK;
        state.zzlR = state.zzjK & ~state.zzmB;
        state.zzlI = state.zzjK & ~state.zzmB;
        state.zzmQ = state.zzmO & state.zzjK;
        state.zzmQ = state.zzjS | state.zzmQ;
        // zzmd ends as zzjK ^ (zzjK & ~zzmB), which equals zzjK & zzmB. For example, zzjK = 1100
        // and zzmB = 1010 give 0100 ^ 1100 = 1000. This value is later masked by zzmn.
        state.zzmd = state.zzjK & ~state.zzmB;
        state.zzmd = state.zzjK ^ state.zzmd;
        state.zzlQ = state.zzlq & ~state.zzjK;
        state.zzlF = state.zzjK & ~state.zzmM;
        state.zzlF = state.zzlF & ~state.zzjS;
        state.zzlH = state.zzkJ & ~state.zzkl;
        state.zzlH = state.zzlO ^ state.zzlH;
        state.zzld = state.zzlH ^ state.zzld;
        state.zzld = state.zzkR & state.zzld;
        state.zzlH = state.zzkJ & state.zzlO;
        state.zzlH = state.zzli ^ state.zzlH;
        state.zzkh = state.zzkJ & state.zzkB;
        state.zzlv = state.zzkh ^ state.zzlv;
        state.zzlv = state.zzkR & state.zzlv;
        state.zzlv = state.zzla ^ state.zzlv;
        state.zzlv |= state.zzjP;
        state.zzkh = state.zzkt | state.zzkh;
        state.zzkh = state.zzkU ^ state.zzkh;
        state.zzld = state.zzkh ^ state.zzld;
        state.zzlz = state.zzkJ & state.zzlz;
        state.zzlz = state.zzkl ^ state.zzlz;
        state.zzkZ = state.zzlz ^ state.zzkZ;
        state.zzkZ = state.zzkR & ~state.zzkZ;
        state.zzmx ^= state.zzkJ;
        state.zzlz = state.zzkJ & ~state.zzlO;
        state.zzlz = state.zzmv ^ state.zzlz;
        state.zzlz = state.zzkt & ~state.zzlz;
        state.zzlz ^= state.zzlH;
        state.zzlr ^= state.zzlz;
        state.zzlv ^= state.zzlr;
        // zzjM is updated. zzmv is the part of zzjM outside zzki, so zzkh = zzjM & ~zzmv equals
        // zzjM & zzki. For example, zzjM = 1100 and zzki = 1010 give zzmv = 0100 and zzkh = 1000.
        // zzmv is reassigned only after its last read under the zzkG mask.
        state.zzjM = state.zzlv ^ state.zzjM;
        state.zzlv = state.zzjU & state.zzjM;
        state.zzlr = state.zzjM & state.zzki;
        state.zzlz = state.zzkG & state.zzlr;
        state.zzlP ^= state.zzlr;
        state.zzmv = state.zzjM & ~state.zzki;
        state.zzkh = state.zzjM & ~state.zzmv;
        state.zzkU = state.zzkG & ~state.zzkh;
        state.zzla = state.zzkG & ~state.zzmv;
        state.zzjZ = state.zzkG & state.zzmv;
        state.zzmu = state.zzkG & state.zzmv;
        state.zzmb = state.zzkG & state.zzmv;
        state.zzmb ^= state.zzki;
        state.zzlz = state.zzmv ^ state.zzlz;
        state.zzmK = state.zzkG & state.zzmv;
        state.zzmv = state.zzkG & ~state.zzmv;
        state.zzmv = state.zzki ^ state.zzmv;
        state.zzka = state.zzkG & ~state.zzjM;
        state.zzka = state.zzjM ^ state.zzka;
        state.zzms = state.zzki ^ state.zzjM;
        state.zzla = state.zzms ^ state.zzla;
        state.zzlY = state.zzkG & ~state.zzms;
        state.zzlY = state.zzlr ^ state.zzlY;
        state.zzlr = state.zzkG & state.zzms;
        state.zzlr = state.zzkh ^ state.zzlr;
        state.zzkh = state.zzki | state.zzjM;
        state.zzmK = state.zzkh ^ state.zzmK;
        state.zzkU ^= state.zzkh;
        state.zzmt = state.zzkG & ~state.zzjM;
        state.zzmt = state.zzms ^ state.zzmt;
        state.zzlj = state.zzkG & ~state.zzjM;
        state.zzlj = state.zzkh ^ state.zzlj;
        state.zzkh = state.zzki & ~state.zzjM;
        state.zzmz = state.zzkG & state.zzkh;
        state.zzmu = state.zzkh ^ state.zzmu;
        state.zzmp = state.zzkh | state.zzjM;
        state.zzmg = state.zzkG & state.zzmp;
        state.zzmg = state.zzms ^ state.zzmg;
        state.zzmj = state.zzkG & state.zzmp;
        state.zzmj = state.zzki ^ state.zzmj;
        state.zzmG = state.zzkJ & ~state.zzly;
        state.zzmG = state.zzli ^ state.zzmG;
        state.zzmG = state.zzkt | state.zzmG;
        state.zzmG = state.zzlH ^ state.zzmG;
        state.zzkZ ^= state.zzmG;
        state.zzkZ &= ~state.zzjP;
        state.zzkZ = state.zzld ^ state.zzkZ;
        // zzjY is updated and then split by zzko. (zzjY & ~zzko) ^ zzko equals zzjY | zzko: for
        // example, zzjY = 1010 and zzko = 0110 give 1110. zzld and zzmG are masked by zzjI later
        // on.
        state.zzjY ^= state.zzkZ;
        state.zzkZ = state.zzjY & ~state.zzko;
        state.zzkZ = state.zzko ^ state.zzkZ;
        state.zzld = state.zzjY & ~state.zzko;
        state.zzmG = state.zzko ^ state.zzjY;
        state.zzlH = state.zzjY & state.zzko;
        state.zzly = state.zzkJ & ~state.zzly;
        state.zzly = state.zzlO ^ state.zzly;
        state.zzlh = state.zzly ^ state.zzlh;
        state.zzly = state.zzkR & ~state.zzlh;
        state.zzly = state.zzlW ^ state.zzly;
        state.zzlh = state.zzkR & state.zzlh;
        state.zzlW = state.zzkB ^ state.zzkJ;
        state.zzlW = state.zzlW & ~state.zzkt;
        state.zzlW ^= state.zzmx;
        state.zzlh = state.zzlW ^ state.zzlh;
        state.zzlh = state.zzlh & ~state.zzjP;
        state.zzlh = state.zzly ^ state.zzlh;
        // zzke is updated and combined with zzkQ and zzkm into many terms. zzly = (zzkQ | zzke) &
        // ~zzkQ equals zzke & ~zzkQ before it is ORed with zzkm.
        state.zzke ^= state.zzlh;
        state.zzlh = state.zzkQ | state.zzke;
        state.zzkE = state.zzlh ^ state.zzkE;
        state.zzly = state.zzlh & ~state.zzkQ;
        state.zzly = state.zzkm | state.zzly;
        state.zzlW = state.zzke & state.zzkQ;
        state.zzmx = state.zzkm | state.zzlW;
        state.zzmx = state.zzlh ^ state.zzmx;
        state.zzlO = state.zzkm | state.zzlW;
        state.zzli = state.zzkQ & ~state.zzlW;
        state.zzmk = state.zzli ^ state.zzkm;
        state.zzkY = state.zzke ^ state.zzkY;
        state.zzlm = state.zzke ^ state.zzkQ;
        state.zzll = state.zzkm | state.zzlm;
        state.zzll = state.zzlW ^ state.zzll;
        state.zzlG = state.zzlm & ~state.zzkm;
        state.zzlG = state.zzlh ^ state.zzlG;
        state.zzlh = state.zzke & ~state.zzkQ;
        state.zzlO = state.zzlh ^ state.zzlO;
        state.zzkM = state.zzlh & ~state.zzkm;
        state.zzkM = state.zzkQ ^ state.zzkM;
        state.zzlX = state.zzlh & ~state.zzkm;
        state.zzlh = state.zzlh & ~state.zzkm;
        state.zzlh = state.zzlm ^ state.zzlh;
        state.zzls = state.zzmy ^ state.zzls;
        state.zzls = state.zzkk | state.zzls;
        state.zzls = state.zzlk ^ state.zzls;
        state.zzlk = state.zzkO & ~state.zzls;
        state.zzlk = state.zzmh ^ state.zzlk;
        // zzkF is updated and then gates zzmq, zzlc, zzmC, zzmw, zzle, zzmH, zzjV and zzmD, either
        // as zzkF | x or as x & ~zzkF. Most of these are then masked by zzmm.
        state.zzkF = state.zzlk ^ state.zzkF;
        state.zzmq = state.zzkF | state.zzmq;
        state.zzmq = state.zzlD ^ state.zzmq;
        state.zzmq = state.zzmm | state.zzmq;
        state.zzlc = state.zzkF | state.zzlc;
        state.zzlc = state.zzmf ^ state.zzlc;
        state.zzmC = state.zzkF | state.zzmC;
        state.zzmC = state.zzkW ^ state.zzmC;
        state.zzmC = state.zzmC & ~state.zzmm;
        state.zzmw = state.zzmw & ~state.zzkF;
        state.zzmw = state.zzlE ^ state.zzmw;
        state.zzle = state.zzkF | state.zzle;
        state.zzle = state.zzlK ^ state.zzle;
        state.zzle = state.zzmm | state.zzle;
        state.zzle = state.zzmw ^ state.zzle;
        // zzjW changes here, after all its uses as a mask in the zzkm block. Its new value is read
        // only by zzle and zzmw.
        state.zzjW = state.zzle ^ state.zzjW;
        state.zzle = state.zzjW | state.zzkm;
        state.zzmw = state.zzjJ & ~state.zzjW;
        state.zzmH = state.zzkF | state.zzmH;
        state.zzmH = state.zzmP ^ state.zzmH;
        state.zzmq = state.zzmH ^ state.zzmq;
        // zzjI is updated. zzkK & ~zzjI is then recomputed for zzmH, zzmP, zzkW, zzmf and zzlD,
        // because zzkK and zzjI stay fixed for the rest of the method.
        state.zzjI = state.zzmq ^ state.zzjI;
        state.zzmq = state.zzko & ~state.zzjI;
        state.zzmq = state.zzjQ & ~state.zzmq;
        state.zzmH = state.zzkK & ~state.zzjI;
        state.zzmP = state.zzkK & ~state.zzjI;
        state.zzlK = state.zzkK & state.zzjI;
        state.zzlE = state.zzkK & state.zzjI;
        state.zzlE = state.zzkm & ~state.zzlE;
        state.zzkW = state.zzkK & ~state.zzjI;
        state.zzld = state.zzjI & state.zzld;
        state.zzmG = state.zzmG & ~state.zzjI;
        state.zzmf = state.zzkK & ~state.zzjI;
        state.zzmf = state.zzmf & state.zzkm;
        state.zzlD = state.zzkK & ~state.zzjI;
        state.zzjV = state.zzjV & ~state.zzkF;
        state.zzjV = state.zzmF ^ state.zzjV;
        state.zzjV = state.zzmm | state.zzjV;
        state.zzjV = state.zzlc ^ state.zzjV;
        state.zzks = state.zzjV ^ state.zzks;
        state.zzmD = state.zzmD & ~state.zzkF;
        state.zzmD = state.zzme ^ state.zzmD;
        state.zzmC = state.zzmD ^ state.zzmC;
        // zzlJ is updated and drives the group built from zzmM, zzkq, zzlS, zzlw, zzlq, zzki, zzjK
        // and zzjS. The group's results are collected into zzlQ, zzmD, zzmO, zzjV, zzmC, zzkp,
        // zzlF and zzmQ.
        state.zzlJ = state.zzmC ^ state.zzlJ;
        state.zzmC = state.zzlJ & state.zzmM;
        state.zzmC = state.zzmC & ~state.zzjK;
        state.zzmD = state.zzmM ^ state.zzlJ;
        state.zzmD = state.zzjK | state.zzmD;
        state.zzme = state.zzlJ & state.zzkq;
        state.zzme = state.zzkp ^ state.zzme;
        state.zzkp = state.zzme & ~state.zzjK;
        state.zzjV = state.zzlJ & state.zzlS;
        state.zzjV = state.zzjK | state.zzjV;
        state.zzlc = state.zzlJ & ~state.zzlw;
        state.zzlc = state.zzlq ^ state.zzlc;
        state.zzlQ = state.zzlc ^ state.zzlQ;
        state.zzlQ = state.zzlQ & ~state.zzjS;
        state.zzlQ = state.zzmC ^ state.zzlQ;
        state.zzmC = state.zzlJ & ~state.zzkq;
        state.zzmC = state.zzlq ^ state.zzmC;
        state.zzjV = state.zzmC ^ state.zzjV;
        state.zzmC = state.zzlJ & state.zzkq;
        state.zzmC = state.zzkq ^ state.zzmC;
        state.zzmC = state.zzjK | state.zzmC;
        state.zzmO = state.zzlJ & state.zzmO;
        state.zzmD = state.zzmO ^ state.zzmD;
        state.zzmD |= state.zzjS;
        state.zzmO = state.zzlJ & state.zzkq;
        state.zzmO = state.zzmM ^ state.zzmO;
        state.zzmO = state.zzmO & ~state.zzjK;
        state.zzmO = state.zzme ^ state.zzmO;
        state.zzmO = state.zzmO & ~state.zzjS;
        state.zzmO = state.zzjV ^ state.zzmO;
        state.zzjV = state.zzjK | state.zzlJ;
        state.zzjV = state.zzjS & state.zzjV;
        state.zzme = state.zzlJ & ~state.zzlq;
        state.zzme = state.zzkq ^ state.zzme;
        state.zzmF = state.zzjK | state.zzme;
        state.zzlk = state.zzlJ & ~state.zzkq;
        state.zzlk = state.zzjK | state.zzlk;
        state.zzlk = state.zzme ^ state.zzlk;
        state.zzlw = state.zzlJ & ~state.zzlw;
        state.zzlw = state.zzmM ^ state.zzlw;
        state.zzme = state.zzlJ & state.zzmM;
        state.zzme = state.zzki ^ state.zzme;
        state.zzme = state.zzjK | state.zzme;
        state.zzme = state.zzlc ^ state.zzme;
        state.zzlF ^= state.zzme;
        state.zzme = state.zzlJ & ~state.zzki;
        state.zzme = state.zzlq ^ state.zzme;
        state.zzmC = state.zzme ^ state.zzmC;
        state.zzjV = state.zzmC ^ state.zzjV;
        state.zzmC = state.zzjS | state.zzmC;
        state.zzmC = state.zzlk ^ state.zzmC;
        state.zzkp = state.zzme ^ state.zzkp;
        state.zzkp = state.zzkp | state.zzjS;
        state.zzkp = state.zzlw ^ state.zzkp;
        state.zzlw = state.zzlJ & ~state.zzmM;
        state.zzlw = state.zzkq ^ state.zzlw;
        state.zzlw = state.zzlw & ~state.zzjK;
        state.zzmD = state.zzlw ^ state.zzmD;
        state.zzlS = state.zzlJ & state.zzlS;
        state.zzlS = state.zzmM ^ state.zzlS;
        state.zzmF = state.zzlS ^ state.zzmF;
        state.zzmQ = state.zzmF ^ state.zzmQ;
        // zzkO is replaced by zzls & ~zzkO, and the result, mixed with zzmh, is folded into zzkr.
        // zzkr then gates zzmN, zzkV, zzlf, zzmJ and zzmi, and is split against zzkb and zzkj.
        state.zzkO = state.zzls & ~state.zzkO;
        state.zzkO = state.zzmh ^ state.zzkO;
        state.zzkr ^= state.zzkO;
        state.zzmN = state.zzkr | state.zzmN;
        state.zzmN = state.zzml ^ state.zzmN;
        state.zzmN = state.zzmN & state.zzkz;
        state.zzkV = state.zzkV & ~state.zzkr;
        state.zzkV = state.zzlM ^ state.zzkV;
        state.zzlf = state.zzkr | state.zzlf;
        state.zzlf = state.zzlB ^ state.zzlf;
        // zzlB is zzkb & ~zzkr, so zzlM = zzkb & ~zzlB equals zzkb & zzkr. For example, zzkb =
        // 1100 and zzkr = 1010 give zzlB = 0100 and zzlM = 1000.
        state.zzlB = state.zzkb & ~state.zzkr;
        state.zzlM = state.zzkb & ~state.zzlB;
        state.zzml = state.zzjL | state.zzlM;
        state.zzkO = state.zzkj | state.zzlM;
        state.zzlM = state.zzkj | state.zzlM;
        state.zzlM = state.zzkN & state.zzlM;
        state.zzmh = state.zzlB & ~state.zzkj;
        state.zzmh = state.zzlB ^ state.zzmh;
        state.zzmh = state.zzkN & state.zzmh;
        state.zzmJ = state.zzmJ & ~state.zzkr;
        state.zzmJ = state.zzmE ^ state.zzmJ;
        state.zzmN = state.zzmJ ^ state.zzmN;
        // zzjO changes here, after all its uses as a mask in the zzkm block. (zzjO | zzma) ^ zzma
        // equals zzjO & ~zzma: for example, zzjO = 1100 and zzma = 1010 give 0100.
        state.zzjO = state.zzmN ^ state.zzjO;
        state.zzmN = state.zzjO | state.zzma;
        state.zzmN = state.zzma ^ state.zzmN;
        state.zzmJ = state.zzmN & state.zzkQ;
        state.zzmN = state.zzmN & state.zzkQ;
        state.zzmE = state.zzkQ & ~state.zzjO;
        state.zzmE = state.zzkI & ~state.zzmE;
        state.zzls = state.zzjO | state.zzma;
        state.zzmF = state.zzls & ~state.zzkQ;
        state.zzls = state.zzkQ | state.zzls;
        state.zzlS = state.zzkr ^ state.zzkj;
        state.zzlS = state.zzkN & state.zzlS;
        state.zzmM = state.zzkr & ~state.zzkj;
        state.zzmM = state.zzkb ^ state.zzmM;
        state.zzmM = state.zzkN & ~state.zzmM;
        state.zzmM = state.zzkb ^ state.zzmM;
        state.zzmM = state.zzjL | state.zzmM;
        state.zzmM = state.zzmh ^ state.zzmM;
        state.zzmM = state.zzmM & ~state.zzjT;
        state.zzmi = state.zzkr | state.zzmi;
        state.zzmi = state.zzkP ^ state.zzmi;
        state.zzmi = state.zzkz & ~state.zzmi;
        state.zzmi = state.zzkV ^ state.zzmi;
        // zzmn is updated and then masks zzmD, zzlF, zzlQ, zzkp and zzmd. zzkv, zzkB and zzmm take
        // the results. zzkv and zzkB are XORed here after their uses as masks or inputs in the
        // earlier groups.
        state.zzmn = state.zzmi ^ state.zzmn;
        state.zzmD = state.zzmD & ~state.zzmn;
        state.zzmD = state.zzjV ^ state.zzmD;
        state.zzkv = state.zzmD ^ state.zzkv;
        state.zzlF = state.zzlF & ~state.zzmn;
        state.zzlF = state.zzmQ ^ state.zzlF;
        state.zzkB = state.zzlF ^ state.zzkB;
        state.zzlF = state.zzjK & ~state.zzmn;
        state.zzlQ = state.zzmn | state.zzlQ;
        state.zzlQ = state.zzmO ^ state.zzlQ;
        state.zzmm = state.zzlQ ^ state.zzmm;
        state.zzkp = state.zzmn | state.zzkp;
        state.zzkp = state.zzmC ^ state.zzkp;
        state.zzkp ^= state.zzkz;
        state.zzmd = state.zzmd & ~state.zzmn;
        state.zzlg = state.zzkr | state.zzlg;
        state.zzlg = state.zzlL ^ state.zzlg;
        state.zzlg = state.zzlg & state.zzkz;
        // zzlL is the bits where zzkr and zzkb differ. It updates zzmL, which is read into zzmC
        // before zzmL is ORed with zzkN.
        state.zzlL = state.zzkr ^ state.zzkb;
        state.zzmL = state.zzlL ^ state.zzmL;
        state.zzmC = state.zzmL ^ state.zzkN;
        state.zzmL = state.zzkN | state.zzmL;
        state.zzlQ = state.zzkr & ~state.zzkb;
        state.zzmO = state.zzlQ ^ state.zzkj;
        state.zzmO = state.zzmO ^ state.zzkN;
        state.zzlx = state.zzlQ ^ state.zzlx;
        state.zzlM = state.zzlx ^ state.zzlM;
        state.zzlM = state.zzlM & ~state.zzjL;
        state.zzmQ = state.zzlQ & ~state.zzkj;
        state.zzmD = state.zzlQ & ~state.zzkj;
        state.zzmD = state.zzlB ^ state.zzmD;
        state.zzkO = state.zzlQ ^ state.zzkO;
        state.zzjV = state.zzkN & ~state.zzkO;
        state.zzjV = state.zzmD ^ state.zzjV;
        state.zzlM = state.zzjV ^ state.zzlM;
        state.zzkO = state.zzkN & state.zzkO;
        state.zzjV = state.zzkr & ~state.zzkj;
        state.zzjV = state.zzlB ^ state.zzjV;
        state.zzlS = state.zzjV ^ state.zzlS;
        state.zzlS = state.zzlS & ~state.zzjL;
        state.zzjV = state.zzkr & ~state.zzkj;
        state.zzjV = state.zzkN & ~state.zzjV;
        // The last term ORs zzkj with zzkr, mixes in zzlB, and ORs the result with zzkN into zzmi.
        // The method ends here, and every field keeps its value in the shared zzai for the next
        // call.
        state.zzmD = state.zzkj | state.zzkr;
        state.zzmD = state.zzlB ^ state.zzmD;
        state.zzmi = state.zzmD | state.zzkN;
    }
}
