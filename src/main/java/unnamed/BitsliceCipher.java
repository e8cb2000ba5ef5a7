/*
 * Applies a fixed, branch-free network of AND, OR, XOR and NOT operations to many integer fields
 * of a zzai object, and updates that object in place on every call to process. The class holds
 * nothing except a reference to that object. Both constructors only store the reference, and the
 * public one takes an AccessToken that it never reads. process takes its inputs from the zzai
 * fields and leaves its results there, so what a call produces depends on what earlier calls left
 * behind. Most fields act in turn as input, scratch value and result, so the order of the
 * statements carries the meaning.
 */
package unnamed;

import com.google.android.gms.internal.zzai;

/**
 * Implements BlockTransform, but all of the transform's data lives in the zzai object. Two
 * instances built around the same zzai read and change the same fields.
 */
public final class BitsliceCipher implements BlockTransform {
    /**
     * The state that every call to process reads and rewrites. final only fixes the reference: the
     * object's fields change on each call, and no copy is taken. process uses no locking, so its
     * result assumes nothing else writes these fields during the call.
     */
    final zzai state;
    
    /**
     * Stores the reference without a null check. A null here first fails with a
     * NullPointerException when process reads its first field.
     */
    private BitsliceCipher(zzai state) {
        this.state = state;
    }

    // One round of boolean operations over the shared state; the byte arrays are not used.
    @Override
    public void process(byte[] in, byte[] out) {
        // These four steps build zzjJ as (((zzki & zzkW) ^ zzmr) | zzky) & ~zzmc. They must run
        // before zzmr is overwritten with zzki & zzmr further down. The method has no shifts and
        // no arithmetic, so bit i of every result depends only on bit i of the operands, and
        // nothing can overflow.
        state.zzjJ = state.zzki & state.zzkW;
        state.zzjJ ^= state.zzmr;
        state.zzjJ |= state.zzky;
        state.zzjJ &= ~state.zzmc;
        state.zznd = state.zzki & ~state.zzjM;
        state.zznd ^= state.zzkG;
        state.zzmw ^= state.zznd;
        state.zzjJ ^= state.zzmw;
        // Reads the incoming zznh before replacing it. With zzki bits 1100 and old zznh 1010, zzki
        // & ~zznh gives 0100, and zznk is then XORed in.
        state.zznh = state.zzki & ~state.zznh;
        state.zznh ^= state.zznk;
        state.zzmq ^= state.zznh;
        state.zzna ^= state.zzmq;
        // zzmq is reused as scratch only after its updated value has been folded into zzna.
        // Swapping these two steps would drop that contribution.
        state.zzmq = state.zzki & ~state.zzjM;
        state.zzmq ^= state.zzkW;
        state.zzlE ^= state.zzmq;
        state.zzmA ^= state.zzlE;
        state.zzlE = state.zzki & ~state.zzkG;
        state.zzkA ^= state.zzlE;
        state.zzkU ^= state.zzkA;
        // Reads the same zzmr value used for zzjJ, then replaces it. After being folded into zzmU,
        // the new value is narrowed by zzky and XORed with zzlb, and it waits in that form until
        // zzkq masks it.
        state.zzmr = state.zzki & state.zzmr;
        state.zzmr ^= state.zzng;
        state.zzmU ^= state.zzmr;
        state.zzmr = state.zzky & state.zzmr;
        state.zzmr ^= state.zzlb;
        state.zznm ^= state.zzki;
        state.zznm = state.zzky & ~state.zznm;
        state.zznm ^= state.zzmf;
        state.zznm |= state.zzmc;
        state.zznm ^= state.zzmU;
        // Chains XOR updates so that zzma reaches zzjN through zzmg, zzlF and zzlm. zzjN then
        // drives most of the block that follows.
        state.zzmg ^= state.zzma;
        state.zzlF ^= state.zzmg;
        state.zzlm ^= state.zzlF;
        state.zzjN ^= state.zzlm;
        // From here zzlm, zzlF and zzmg serve as temporaries built from the new zzjN, zzkd and
        // zzkt. Their earlier contents were consumed by the chain just above.
        state.zzlm = state.zzkd | state.zzjN;
        state.zzlF = state.zzkt | state.zzlm;
        state.zzmg = state.zzlm & ~state.zzkd;
        state.zzlm &= ~state.zzkt;
        state.zzlm ^= state.zzjN;
        // zzma holds zzjN & zzkd until it is rebuilt from zzmG. That is why zzkt | zzma can be
        // evaluated three times below and give the same bits each time.
        state.zzma = state.zzjN & state.zzkd;
        state.zzmU = state.zzkt | state.zzma;
        state.zzmU ^= state.zzmg;
        state.zzmR ^= state.zzmU;
        // The pair computes (zzkt | zzma) ^ zzma, which equals zzkt & ~zzma. For zzkt=1, zzma=0 it
        // gives 1. For zzkt=1, zzma=1 it gives 1 ^ 1 = 0. For zzkt=0 it gives 0.
        state.zzmg = state.zzkt | state.zzma;
        state.zzmg ^= state.zzma;
        state.zzmf = state.zzma & ~state.zzkt;
        state.zzlb = state.zzkt | state.zzma;
        state.zzlb &= state.zzkl;
        // (zzma & ~zzkt) ^ zzma reduces to zzma & zzkt. With zzma=1, zzkt=1 it gives 0 ^ 1 = 1,
        // and with zzma=1, zzkt=0 it gives 1 ^ 1 = 0. The next step stores zzkl & ~(zzma & zzkt)
        // in zzng.
        state.zzng = state.zzma & ~state.zzkt;
        state.zzng ^= state.zzma;
        state.zzng = state.zzkl & ~state.zzng;
        // zzma now becomes zzmG & ~zzjN. Every reader of the older zzjN & zzkd value comes before
        // this step.
        state.zzma = state.zzmG & ~state.zzjN;
        state.zzkF ^= state.zzma;
        state.zzkF |= state.zzlZ;
        // zzkp & ~zzma is evaluated three times: once for zzkA and twice for zzlE, because zzlE is
        // consumed by zzkF in between and then needed again with the same bits. zzkp is only read
        // in this method, so all three evaluations agree.
        state.zzkA = state.zzkp & ~state.zzma;
        state.zzkA ^= state.zzma;
        state.zzkA &= ~state.zzlZ;
        state.zzlE = state.zzkp & ~state.zzma;
        state.zzlE ^= state.zzjN;
        state.zzkF ^= state.zzlE;
        state.zzlE = state.zzkp & ~state.zzma;
        state.zzmq = state.zzjN | state.zzma;
        state.zzkW = state.zzmq & ~state.zzlZ;
        state.zzkk ^= state.zzmq;
        state.zznh = state.zzmq ^ state.zzkp;
        state.zzmq &= state.zzkp;
        state.zzmq ^= state.zzma;
        state.zznk = state.zzmq & ~state.zzlZ;
        state.zzmw = state.zzkp & ~state.zzjN;
        state.zznd = state.zzlZ | state.zzmw;
        state.zznd ^= state.zznh;
        state.zznd |= state.zzkH;
        // zznh changes meaning here, from zzmq ^ zzkp to zzjN ^ zzkd. The earlier value has
        // already been consumed by zznd.
        state.zznh = state.zzjN ^ state.zzkd;
        state.zzkI = state.zznh & ~state.zzkt;
        state.zzkI ^= state.zzjN;
        state.zzmS = state.zzkl & ~state.zznh;
        state.zzmS ^= state.zzlm;
        // zzmS, zzlm, zzkI and zzmg are each built from a term over zzkl that is then masked by
        // zzlo. These four terms are later merged, together with zzlZ, into zzlM, zzmQ, zzkq and
        // zzmB.
        state.zzmS = state.zzlo & ~state.zzmS;
        state.zzlF ^= state.zznh;
        state.zzlF = state.zzkl & ~state.zzlF;
        state.zzlF ^= state.zzkI;
        state.zzkI = state.zznh & ~state.zzkt;
        state.zzkI ^= state.zzkd;
        state.zzlm = state.zzkl & ~state.zzkI;
        state.zzlm ^= state.zzjN;
        state.zzlm = state.zzlo & state.zzlm;
        state.zzlm ^= state.zzmR;
        state.zzkI = state.zzkl & ~state.zzkI;
        state.zzkI ^= state.zzmg;
        state.zzkI = state.zzlo & ~state.zzkI;
        state.zzmg = state.zzkl & ~state.zznh;
        state.zzmg ^= state.zzmU;
        state.zzmg = state.zzlo & state.zzmg;
        state.zzmg ^= state.zzlF;
        state.zzlF = state.zzlZ | state.zzmg;
        state.zzmg &= state.zzlZ;
        state.zzmf ^= state.zznh;
        state.zzng ^= state.zzmf;
        state.zzmS ^= state.zzng;
        state.zzng = state.zzlZ | state.zzmS;
        state.zzng ^= state.zzlm;
        state.zzlM ^= state.zzng;
        // zzng must be taken after zzlM's update, not before. It keeps zzlx ^ zzlM unchanged until
        // it is read again when zzmO is built from the new zzmk.
        state.zzng = state.zzlx ^ state.zzlM;
        state.zzmS &= state.zzlZ;
        state.zzmS ^= state.zzlm;
        state.zzmQ ^= state.zzmS;
        // Uses the incoming zzlX first: zzmQ & zzlX, XORed with zzmj, is folded into zzkx. Only
        // after that are zzlX and zzmj overwritten with zzmQ ^ zzku and zzku & zzmQ.
        state.zzlX = state.zzmQ & state.zzlX;
        state.zzlX ^= state.zzmj;
        state.zzkx ^= state.zzlX;
        state.zzlX = state.zzmQ ^ state.zzku;
        state.zzmj = state.zzku & state.zzmQ;
        state.zzjO = state.zzmQ & ~state.zzjO;
        state.zzjO ^= state.zzmZ;
        state.zzlo ^= state.zzjO;
        // zzjO and zzmZ receive identical bits, zzku & ~zzmQ. In the same way, zzmj and zzkO both
        // hold zzku & zzmQ.
        state.zzjO = state.zzku & ~state.zzmQ;
        state.zzmZ = state.zzku & ~state.zzmQ;
        state.zzkO = state.zzmQ & ~state.zzkO;
        state.zzkO ^= state.zzmY;
        state.zzkn ^= state.zzkO;
        state.zzkO = state.zzku & state.zzmQ;
        state.zzln = state.zzln & ~state.zzmQ;
        state.zzln ^= state.zzmY;
        state.zzln ^= state.zzmG;
        state.zzlb ^= state.zzmf;
        state.zzkI ^= state.zzlb;
        state.zzlF ^= state.zzkI;
        state.zzkq ^= state.zzlF;
        // zzkq, just completed, gates three pending terms. zzmA, zzna and zzkU are each masked by
        // it and folded into zzmN, zzjP and zzkD.
        state.zzmA &= state.zzkq;
        state.zzmA ^= state.zzkY;
        state.zzmN ^= state.zzmA;
        state.zzna &= state.zzkq;
        state.zzna ^= state.zznm;
        state.zzjP ^= state.zzna;
        state.zzkU = state.zzkq & ~state.zzkU;
        state.zzkU ^= state.zzle;
        state.zzkD ^= state.zzkU;
        // Four fields start with the identical value zzkD & zzkn. They diverge as zzkU, zzle, zzna
        // and zznm each receive a different XOR: zzmH, zzmT, zzlE and zzkv respectively.
        state.zzkU = state.zzkD & state.zzkn;
        state.zzle = state.zzkD & state.zzkn;
        state.zzna = state.zzkD & state.zzkn;
        state.zznm = state.zzkD & state.zzkn;
        state.zzmr = state.zzkq & ~state.zzmr;
        state.zzmr ^= state.zzjJ;
        state.zzkd ^= state.zzmr;
        state.zzmr = state.zzlo | state.zzkd;
        state.zzmg ^= state.zzkI;
        // zzmB is updated once and then masks a long series of terms, most of them combined with
        // zzjK. The results wait in zzkQ, zzlS, zznb, zzly, zzmT, zzkM, zzlB and zzmo until zzmn
        // is ready to gate them.
        state.zzmB ^= state.zzmg;
        state.zzlS &= state.zzmB;
        state.zzlS ^= state.zzmX;
        state.zzkQ &= state.zzmB;
        state.zzkQ ^= state.zzlB;
        state.zzkQ &= ~state.zzjK;
        state.zzkQ ^= state.zzlS;
        state.zzlS = state.zzmB & ~state.zzll;
        state.zzlS ^= state.zznb;
        state.zzlS |= state.zzjK;
        state.zznb = state.zzmB & ~state.zzmu;
        state.zznb ^= state.zzkb;
        state.zznb |= state.zzjK;
        state.zzly = state.zzmB & ~state.zzly;
        state.zzly ^= state.zzmu;
        state.zzly &= state.zzjK;
        state.zzkM &= state.zzmB;
        state.zzkM ^= state.zzkw;
        // zzmB | zzmX reads zzmX before it is replaced. The new value is XORed into both zzlS and
        // zzly.
        state.zzmX = state.zzmB | state.zzmX;
        state.zzmX ^= state.zzll;
        state.zzlS ^= state.zzmX;
        state.zzly ^= state.zzmX;
        state.zzlG ^= state.zzmB;
        state.zznb ^= state.zzlG;
        state.zzmT &= state.zzmB;
        state.zzmT ^= state.zzlB;
        state.zzmT |= state.zzjK;
        state.zzmT ^= state.zzkM;
        // zzkM is rebuilt from zzkb & ~zzmB only after zzmT has absorbed its previous value. The
        // two steps cannot be swapped.
        state.zzkM = state.zzkb & ~state.zzmB;
        state.zzkM |= state.zzjK;
        state.zzlB = state.zzmB & ~state.zzlB;
        state.zzlB ^= state.zzlz;
        state.zzkM ^= state.zzlB;
        state.zzlB = state.zzmB & ~state.zzkg;
        state.zzlB ^= state.zzlc;
        state.zzlB &= ~state.zzjK;
        state.zzkb ^= state.zzmB;
        state.zzlB ^= state.zzkb;
        state.zzmo = state.zzmB & ~state.zzmo;
        state.zzmo ^= state.zzmK;
        state.zzmo |= state.zzjK;
        state.zznj = state.zzmB & state.zznj;
        state.zznj ^= state.zznl;
        state.zzmo ^= state.zznj;
        // zznj and zznl both begin as zzkp & ~zzjN, which is also the value zzmw still holds. zznl
        // is refined at once, while zznj waits until it absorbs zzlv.
        state.zznj = state.zzkp & ~state.zzjN;
        state.zznl = state.zzkp & ~state.zzjN;
        state.zznl ^= state.zzma;
        state.zznl &= ~state.zzlZ;
        // zzmG | zzjN is used for three equal expressions, zzkp & ~zzmK, stored in zzkb, zzlc and
        // zzma. After that, zzmK is reused to hold zzmG & zzjN.
        state.zzmK = state.zzmG | state.zzjN;
        state.zzkb = state.zzkp & ~state.zzmK;
        state.zzlc = state.zzkp & ~state.zzmK;
        state.zzlc ^= state.zzma;
        state.zzma = state.zzkp & ~state.zzmK;
        state.zzma ^= state.zzmK;
        state.zzmK = state.zzmG & state.zzjN;
        state.zzlz = state.zzjN & ~state.zzmG;
        state.zznl ^= state.zzlz;
        state.zznl |= state.zzkH;
        state.zznl ^= state.zzkF;
        state.zzkF = state.zzkp & ~state.zzlz;
        state.zzkF ^= state.zzlz;
        state.zzkF = state.zzlZ & ~state.zzkF;
        state.zzkF ^= state.zzmw;
        state.zzkF |= state.zzkH;
        // Because zzlz is zzjN & ~zzmG, zzjN & ~zzlz equals zzjN & zzmG, the same bits zzmK holds.
        state.zzmw = state.zzjN & ~state.zzlz;
        state.zzlG = state.zzlZ | state.zzmw;
        state.zzlv ^= state.zzmw;
        state.zznd ^= state.zzlv;
        state.zzlv = state.zzkp & state.zzlz;
        state.zzlv ^= state.zzlz;
        state.zzmX = state.zzlv & state.zzlZ;
        state.zzmX ^= state.zzmw;
        state.zzmX |= state.zzkH;
        // Reads zzkW as it was set earlier from zzmq & ~zzlZ, XORs in zzlv, and then ORs in zzkH.
        state.zzkW = state.zzlv ^ state.zzkW;
        state.zzkW |= state.zzkH;
        state.zzmw = state.zzlZ | state.zzlv;
        state.zzmw ^= state.zzmq;
        state.zzmX ^= state.zzmw;
        state.zzlG = state.zzlv ^ state.zzlG;
        state.zzlG &= ~state.zzkH;
        // zzlv is fixed here as zzmG ^ zzjN. It keeps that value until the method's final step, so
        // every reader in between sees this XOR.
        state.zzlv = state.zzmG ^ state.zzjN;
        state.zzlE ^= state.zzlv;
        state.zzlE = state.zzlE & ~state.zzlZ;
        state.zzlE ^= state.zzma;
        state.zzlG ^= state.zzlE;
        // zzmb masks the combined term, and the result reaches zzmn. zzmn then selects terms in
        // the next block together with zzki, zzjS and zzkq.
        state.zzlG = state.zzmb & ~state.zzlG;
        state.zzlG ^= state.zzmX;
        state.zzmn ^= state.zzlG;
        state.zzlG = state.zzki & state.zzmn;
        state.zzlG = state.zzlG & ~state.zzkq;
        state.zzlG |= state.zzlJ;
        // zzmX is zzjS ^ zzmn, and zzlE and zzma are derived from it. Per bit, zzjS=1, zzmn=0,
        // zzki=1 gives zzmX=1, zzlE=1 and zzma=0.
        state.zzmX = state.zzjS ^ state.zzmn;
        state.zzlE = state.zzki & state.zzmX;
        state.zzma = state.zzmX ^ state.zzki;
        state.zzmw = state.zzjS & ~state.zzmn;
        state.zzmq = state.zzki & state.zzmw;
        state.zzmq ^= state.zzjS;
        state.zzll = state.zzmq | state.zzkq;
        state.zzll ^= state.zzjS;
        state.zzll |= state.zzlJ;
        // zzki & zzmw is computed again into zzmu after its first copy went into zzmq. zzmw has
        // not changed in between, so the bits match.
        state.zzmu = state.zzki & state.zzmw;
        state.zzmg = state.zzkq & ~state.zzmu;
        state.zzmg ^= state.zzjS;
        state.zzkI = state.zzkq & ~state.zzmu;
        state.zzkI ^= state.zzmX;
        state.zzmu = state.zzkq & state.zzmu;
        state.zzmu ^= state.zzki;
        state.zzmu = state.zzmu & ~state.zzlJ;
        state.zzmu ^= state.zzkI;
        state.zzkI = state.zzki & ~state.zzmw;
        state.zzkI ^= state.zzmn;
        state.zzjJ = state.zzki & ~state.zzmn;
        state.zzjJ ^= state.zzmn;
        state.zzmA = state.zzjJ & ~state.zzkq;
        state.zzmA ^= state.zzki;
        state.zzmA |= state.zzlJ;
        // Reuses the zzjJ just built, this time masked only by ~zzkq, after zzmA has already taken
        // its own copy.
        state.zzjJ = state.zzjJ & ~state.zzkq;
        state.zznb = state.zzmn & ~state.zznb;
        state.zznb ^= state.zzly;
        state.zzkt ^= state.zznb;
        // With the new zzkt, this group records the basic two-input combinations of zzjP and zzkt.
        // zzkY = zzkt & ~zzly equals zzkt & ~zzjP, the same as zzlF. zzmf = zzlb & ~zzkt equals
        // zzjP & ~zzkt, the same as zzmY.
        state.zznb = state.zzjP ^ state.zzkt;
        state.zzly = state.zzjP & state.zzkt;
        state.zzkY = state.zzkt & ~state.zzly;
        state.zzlF = state.zzkt & ~state.zzjP;
        state.zzlb = state.zzjP | state.zzkt;
        state.zzmf = state.zzlb & ~state.zzkt;
        state.zzmY = state.zzjP & ~state.zzkt;
        // zzlt receives zzmn & ~zzmT XORed with zzlS. After that, zzmT and zzlS are free to be
        // reused.
        state.zzmT = state.zzmn & ~state.zzmT;
        state.zzmT ^= state.zzlS;
        state.zzlt ^= state.zzmT;
        state.zzmT = state.zzmn & state.zzjS;
        state.zzmT = state.zzki & state.zzmT;
        state.zzmT ^= state.zzmw;
        state.zzmT = state.zzkq & state.zzmT;
        state.zzlS = state.zzjS | state.zzmn;
        state.zzmS = state.zzki & ~state.zzlS;
        state.zzmS ^= state.zzmw;
        state.zzmS = state.zzmS & ~state.zzkq;
        state.zzmw = state.zzlS ^ state.zzki;
        state.zzmT ^= state.zzmw;
        state.zzll ^= state.zzmT;
        state.zzlE ^= state.zzlS;
        state.zzlE |= state.zzkq;
        state.zzlE ^= state.zzmq;
        state.zzkQ = state.zzmn & ~state.zzkQ;
        state.zzkQ ^= state.zzmo;
        state.zzkX ^= state.zzkQ;
        state.zzkQ = state.zzki & ~state.zzmn;
        state.zzkQ = state.zzkq & ~state.zzkQ;
        state.zzmo = state.zzki & state.zzmn;
        state.zzmo ^= state.zzmX;
        state.zzmo |= state.zzkq;
        state.zzmo ^= state.zzjS;
        state.zzmo = state.zzmo & ~state.zzlJ;
        state.zzmo ^= state.zzlE;
        state.zzmo = state.zzjK & ~state.zzmo;
        state.zzmo ^= state.zzll;
        state.zzmm ^= state.zzmo;
        state.zzlB = state.zzmn & ~state.zzlB;
        state.zzlB ^= state.zzkM;
        state.zzjX ^= state.zzlB;
        state.zzlB = state.zzmn & ~state.zzjS;
        state.zzkM = state.zzmn & ~state.zzlB;
        state.zzkM = state.zzkq & ~state.zzkM;
        state.zzkM = state.zzlJ | state.zzkM;
        state.zzkM ^= state.zzmg;
        state.zzkM = state.zzjK & ~state.zzkM;
        state.zzjJ ^= state.zzlB;
        state.zzjJ = state.zzlJ | state.zzjJ;
        state.zzjJ ^= state.zzmS;
        state.zzjJ = state.zzjK & state.zzjJ;
        state.zzjJ ^= state.zzmu;
        state.zzkv ^= state.zzjJ;
        // The new zzkv combines with zzkn, zzkD and zzlt across the next block to build many
        // terms. zzkT, once updated, selects among those terms.
        state.zzjJ = state.zzkv & state.zzkn;
        state.zzmu = state.zzkD & state.zzjJ;
        state.zzmu ^= state.zzkv;
        state.zzmu = state.zzlt & ~state.zzmu;
        state.zzmS = state.zzkD & state.zzjJ;
        state.zzmg = state.zzkD & ~state.zzkv;
        state.zzmg ^= state.zzkn;
        state.zzmg = state.zzmg | state.zzlt;
        state.zzmo = state.zzkv & state.zzjP;
        state.zzll = state.zzjP & ~state.zzmo;
        state.zznm ^= state.zzkv;
        state.zzlE = state.zzkD & ~state.zzkv;
        state.zzmX = state.zzkv & ~state.zzjP;
        // zzmT = zzkn ^ zzkv is the shared operand for zzmw, zzlm, zznh, zzmU, zzle and zzmR. Both
        // zznh and zzmU start as zzkD & zzmT.
        state.zzmT = state.zzkn ^ state.zzkv;
        state.zzmw = state.zzkD & ~state.zzmT;
        state.zzmw ^= state.zzkn;
        state.zzmw = state.zzlt & state.zzmw;
        state.zzmw ^= state.zzkv;
        state.zzlm = state.zzkD & ~state.zzmT;
        state.zzlm ^= state.zzjJ;
        state.zzlm = state.zzlm & ~state.zzlt;
        state.zznh = state.zzkD & state.zzmT;
        state.zzmU = state.zzkD & state.zzmT;
        state.zzle ^= state.zzmT;
        state.zzle = state.zzle & ~state.zzlt;
        state.zzmR = state.zzkD & ~state.zzmT;
        state.zznc = state.zzkv & state.zzjX;
        // zzni is first zzkn | zzkv. zzlE absorbs it before zzni is narrowed to zzkD & ~zzni.
        state.zzni = state.zzkn | state.zzkv;
        state.zzlE ^= state.zzni;
        state.zzlP = state.zzlE | state.zzlt;
        state.zzlP ^= state.zzmU;
        state.zzmu ^= state.zzlE;
        state.zzni = state.zzkD & ~state.zzni;
        state.zzni ^= state.zzjJ;
        state.zzle ^= state.zzni;
        state.zzni = state.zzlt & state.zzni;
        state.zzjJ = state.zzjP & ~state.zzkv;
        state.zzlE = state.zzkn & ~state.zzkv;
        state.zznh ^= state.zzlE;
        state.zzmg ^= state.zznh;
        state.zznh = state.zzlE | state.zzlt;
        state.zzne = state.zzkD & ~state.zzlE;
        state.zzna ^= state.zzlE;
        state.zzlD = state.zzna & ~state.zzlt;
        state.zzlD ^= state.zznm;
        state.zzna = state.zzna & ~state.zzlt;
        state.zzna ^= state.zzkn;
        // With zzlE = zzkn & ~zzkv, zzlE | zzkv equals zzkn | zzkv. zzkn=1, zzkv=0 gives 1; zzkv=1
        // gives 1; both 0 gives 0.
        state.zzlE = state.zzlE | state.zzkv;
        state.zzmP = state.zzkD & state.zzlE;
        state.zzmP = state.zzmP & ~state.zzlt;
        state.zzmR ^= state.zzlE;
        state.zzmR = state.zzlt & state.zzmR;
        state.zzmR ^= state.zzmU;
        state.zzmU = state.zzkD & state.zzlE;
        state.zzmU ^= state.zzlE;
        state.zzmU = state.zzmU & ~state.zzlt;
        state.zzmU ^= state.zznm;
        state.zznm = state.zzkv | state.zzjP;
        state.zzlE = state.zznm & ~state.zzjP;
        state.zzlR = state.zzjX | state.zzlE;
        // zzmH = zzkv & ~zzkn feeds zzmS, zzne and zzkU before it is replaced by zzkv ^ zzjP.
        state.zzmH = state.zzkv & ~state.zzkn;
        state.zzmS ^= state.zzmH;
        state.zzni ^= state.zzmS;
        state.zzmS = state.zzmS & ~state.zzlt;
        state.zzmS ^= state.zzkv;
        state.zzne ^= state.zzmH;
        state.zznh ^= state.zzne;
        state.zzne = state.zzkD & state.zzmH;
        state.zzne ^= state.zzmT;
        state.zzmP ^= state.zzne;
        state.zzkU ^= state.zzmH;
        state.zzne = state.zzkU & ~state.zzlt;
        state.zzne ^= state.zzmH;
        state.zzkU = state.zzkU & ~state.zzlt;
        state.zzkU ^= state.zzkD;
        state.zzmH = state.zzkv ^ state.zzjP;
        state.zzmT = state.zzki & state.zzlB;
        state.zzkQ ^= state.zzmT;
        state.zzkQ = state.zzkQ & ~state.zzlJ;
        state.zzmT = state.zzkq & ~state.zzlB;
        state.zzmT ^= state.zzma;
        state.zzkQ ^= state.zzmT;
        state.zzkM ^= state.zzkQ;
        state.zzkM ^= state.zzkp;
        state.zzlB = state.zzki & ~state.zzlB;
        state.zzlB ^= state.zzlS;
        state.zzlS = state.zzkq & ~state.zzlB;
        state.zzlS ^= state.zzkI;
        state.zzmA ^= state.zzlS;
        state.zzmA = state.zzjK & ~state.zzmA;
        state.zzlB = state.zzkq & state.zzlB;
        state.zzlB ^= state.zzmq;
        state.zzlG ^= state.zzlB;
        state.zzmA ^= state.zzlG;
        // zzkB receives the finished zzmA. zzmA and zzlG then both start as zzjP & zzkB and
        // diverge later in the zzkl block.
        state.zzkB ^= state.zzmA;
        state.zzmA = state.zzjP & state.zzkB;
        state.zzlG = state.zzjP & state.zzkB;
        // Reads zzmf as it was set from zzjP and zzkt, and masks it with zzkB.
        state.zzmf = state.zzkB & ~state.zzmf;
        state.zzkb ^= state.zzlv;
        state.zznk ^= state.zzkb;
        state.zznj ^= state.zzlv;
        state.zzkA ^= state.zznj;
        state.zzkF ^= state.zzkA;
        state.zzkA = state.zzkp & ~state.zzlv;
        state.zzkA ^= state.zzmG;
        state.zzkA = state.zzkA & ~state.zzkH;
        state.zzkA ^= state.zzlc;
        state.zzkA = state.zzmb & ~state.zzkA;
        state.zzkA ^= state.zzkF;
        state.zzkc ^= state.zzkA;
        // (zzjM | zzkc) & ~zzjM reduces to zzkc & ~zzjM. When zzjM=1 the result is 0, and when
        // zzjM=0 it is zzkc.
        state.zzkA = state.zzjM | state.zzkc;
        state.zzkA = state.zzkA & ~state.zzjM;
        // zzks | zzkA is copied into zzkF, zzlc, zzmG and zznj. Each copy is then finished
        // differently, which is why four separate fields are needed.
        state.zzkF = state.zzks | state.zzkA;
        state.zzkF ^= state.zzjM;
        state.zzlc = state.zzks | state.zzkA;
        state.zzmG = state.zzks | state.zzkA;
        state.zznj = state.zzks | state.zzkA;
        state.zzkb = state.zzjM & ~state.zzkc;
        state.zzkb = state.zzkb & ~state.zzks;
        state.zzkb ^= state.zzkA;
        state.zzkb = state.zzms & ~state.zzkb;
        // zzkA is recycled repeatedly: first zzkc & ~zzjM, now zzkc & zzjM, then zzkc & ~zzjM
        // again, then zzms & zzkc. Each version is consumed before the next one is written.
        state.zzkA = state.zzkc & state.zzjM;
        state.zzlB = state.zzjM & ~state.zzkA;
        state.zzmq = state.zzks | state.zzlB;
        state.zzmq ^= state.zzkA;
        state.zzkA = state.zzkc & ~state.zzjM;
        state.zzlc ^= state.zzkA;
        state.zzlc = state.zzms & ~state.zzlc;
        state.zzlS = state.zzkA & ~state.zzks;
        state.zzlS = state.zzms & ~state.zzlS;
        state.zzkA = state.zzkA & ~state.zzks;
        state.zzkA ^= state.zzlB;
        state.zzlc ^= state.zzkA;
        state.zzlS ^= state.zzkA;
        state.zzkA = state.zzms & state.zzkc;
        state.zzlB = state.zzkc ^ state.zzjM;
        state.zzmG = state.zzlB ^ state.zzmG;
        state.zzkA ^= state.zzmG;
        state.zzmG = state.zzms & state.zzlB;
        state.zzmG ^= state.zzkF;
        state.zzmG = state.zzmG & state.zzjU;
        state.zzkF = state.zzks | state.zzlB;
        state.zzkF ^= state.zzkc;
        state.zzkb ^= state.zzkF;
        state.zzmG ^= state.zzkb;
        // zzmc splits zzmG into two parts. zzkb takes zzmc & ~zzmG, and zzmG keeps zzmG & ~zzmc,
        // so the two never share a set bit.
        state.zzkb = state.zzmc & ~state.zzmG;
        state.zzmG = state.zzmG & ~state.zzmc;
        state.zzkF = state.zzks | state.zzlB;
        state.zzkF ^= state.zzjM;
        state.zzkI = state.zzms & ~state.zzkF;
        state.zzkI ^= state.zznj;
        state.zzkI = state.zzjU & state.zzkI;
        state.zzkI ^= state.zzlc;
        state.zzkb ^= state.zzkI;
        // zzkT is updated here and immediately gates eight pending terms: zzne, zzmu, zzlD, zzna,
        // zzlm, zzlP, zzni and zzkU. Each becomes zzkT & x or zzkT & ~x, XORed with a partner
        // term.
        state.zzkT ^= state.zzkb;
        state.zzne = state.zzkT & state.zzne;
        state.zzne ^= state.zzmS;
        state.zzmu = state.zzkT & state.zzmu;
        state.zzmu ^= state.zznh;
        state.zzlD = state.zzkT & ~state.zzlD;
        state.zzlD ^= state.zzmU;
        state.zzna = state.zzkT & ~state.zzna;
        state.zzna ^= state.zzmP;
        state.zzlm = state.zzkT & ~state.zzlm;
        state.zzlm ^= state.zzle;
        state.zzlP = state.zzkT & state.zzlP;
        state.zzlP ^= state.zzmR;
        state.zzni = state.zzkT & ~state.zzni;
        state.zzni ^= state.zzmg;
        state.zzkU = state.zzkT & state.zzkU;
        state.zzkU ^= state.zzmw;
        state.zzmG ^= state.zzkI;
        state.zzkJ ^= state.zzmG;
        state.zzkF = state.zzms & ~state.zzkF;
        state.zzkF ^= state.zzjM;
        state.zzkF = state.zzjU & ~state.zzkF;
        state.zzkF ^= state.zzkA;
        state.zzlB = state.zzms & state.zzlB;
        state.zzlB ^= state.zzmq;
        state.zzlB = state.zzjU & state.zzlB;
        state.zzlB ^= state.zzlS;
        state.zzlS = state.zzmc & ~state.zzlB;
        state.zzlS ^= state.zzkF;
        state.zzjT ^= state.zzlS;
        // (zzjT & ~zzkx) ^ zzkx equals zzjT | zzkx. Any input bit of 1 gives 1, and two zeros give
        // 0.
        state.zzlS = state.zzjT & ~state.zzkx;
        state.zzlS ^= state.zzkx;
        state.zzmq = state.zzjT & state.zzkx;
        // (zzjT & zzkx) ^ zzkx equals zzkx & ~zzjT. zzkx=1, zzjT=1 gives 0, and zzkx=1, zzjT=0
        // gives 1.
        state.zzkA = state.zzjT & state.zzkx;
        state.zzkA ^= state.zzkx;
        state.zzmG = state.zzkA & ~state.zzmm;
        state.zzmG ^= state.zzmq;
        state.zzkA &= ~state.zzmm;
        state.zzmq = state.zzjT & ~state.zzkx;
        state.zzlB = state.zzlB & ~state.zzmc;
        state.zzlB ^= state.zzkF;
        state.zzlB ^= state.zzmb;
        // zzkF = zzlB & ~zzln, so zzkF | zzln equals zzlB | zzln, the same value zzmw gets. zzmg
        // and zzmR likewise both start as zzkX | zzmw.
        state.zzkF = state.zzlB & ~state.zzln;
        state.zzkI = state.zzkF | state.zzln;
        state.zzmw = state.zzlB | state.zzln;
        state.zzmg = state.zzkX | state.zzmw;
        state.zzmR = state.zzkX | state.zzmw;
        state.zzle = state.zzlB ^ state.zzln;
        state.zzmP = state.zzln & state.zzlB;
        state.zzmU = state.zzln & ~state.zzlB;
        state.zzmR ^= state.zzmU;
        state.zznh = state.zzln & ~state.zzmU;
        state.zzmS = state.zzkp & state.zzlv;
        state.zzmS ^= state.zzmK;
        // Reads the incoming zzmd. After several masks, the result reaches zzmk, which selects the
        // many terms below.
        state.zzmd = state.zzmS ^ state.zzmd;
        state.zzmd &= ~state.zzkH;
        state.zzmd ^= state.zznk;
        state.zzmd = state.zzmb & state.zzmd;
        state.zzmd ^= state.zznl;
        state.zzmk ^= state.zzmd;
        // zzmd is now scratch for zzjI ^ zzmk, which is XORed into zzmI before zzmd is reused.
        state.zzmd = state.zzjI ^ state.zzmk;
        state.zznl = state.zzks | state.zzmk;
        state.zznk = state.zzmk & ~state.zzkE;
        state.zznk ^= state.zzmt;
        state.zznk |= state.zzkm;
        state.zzmS = state.zzlI & ~state.zzmk;
        state.zzmS ^= state.zznn;
        state.zzmS |= state.zzkm;
        state.zzmI = state.zzmk & ~state.zzmI;
        state.zzmI ^= state.zzjL;
        state.zznk ^= state.zzmI;
        state.zzmI = state.zzmk & state.zzjW;
        state.zzmI ^= state.zzka;
        state.zzmI |= state.zzkm;
        state.zzmI ^= state.zzmd;
        state.zzmt = state.zzmk & ~state.zzmt;
        state.zzmt ^= state.zzkE;
        state.zzmt |= state.zzkm;
        // (zzmk & zzlI) ^ zzlI equals zzlI & ~zzmk. With zzlI=1, zzmk=1 it gives 1 ^ 1 = 0, and
        // with zzmk=0 it gives zzlI.
        state.zzkE = state.zzmk & state.zzlI;
        state.zzkE = state.zzlI ^ state.zzkE;
        state.zzmd = state.zzkE & ~state.zzkm;
        state.zzmd ^= state.zzkE;
        state.zzmd |= state.zzku;
        state.zzkE = state.zzmk & ~state.zzlx;
        state.zzka = state.zzlM & state.zzkE;
        state.zzjL = state.zzkE ^ state.zzlM;
        state.zzjL = state.zzjL & state.zzks;
        state.zzjL = state.zzjL & ~state.zznn;
        state.zzmK = state.zzkE & state.zzks;
        state.zzmO = state.zzmk & ~state.zzmO;
        state.zzmO ^= state.zzmp;
        state.zzjZ ^= state.zzmO;
        state.zzmd ^= state.zzjZ;
        // zzlQ receives zzmd and, with zzkx and zzjT, feeds the following terms, most of which are
        // ORed with or masked by zzmm.
        state.zzlQ ^= state.zzmd;
        state.zzmd = state.zzkx ^ state.zzlQ;
        state.zzjZ = state.zzmd ^ state.zzjT;
        state.zzjZ |= state.zzmm;
        state.zzmO = state.zzjT & ~state.zzmd;
        // (zzjT & ~zzmd) ^ zzmd equals zzjT | zzmd, before it is ORed with zzmm.
        state.zzmp = state.zzjT & ~state.zzmd;
        state.zzmp ^= state.zzmd;
        state.zzmp |= state.zzmm;
        state.zzkb = state.zzlQ & ~state.zzkx;
        state.zzmq ^= state.zzkb;
        state.zzmq &= state.zzmm;
        state.zzmq ^= state.zzlS;
        // Because zzkb is zzlQ & ~zzkx, zzlQ & ~zzkb equals zzlQ & zzkx. With zzlQ=1, zzkx=1, zzkb
        // is 0 and the result is 1. With zzkx=0, zzkb is 1 and the result is 0.
        state.zzlc = state.zzlQ & ~state.zzkb;
        state.zzlc = state.zzjT & ~state.zzlc;
        state.zzlc ^= state.zzkb;
        state.zzlc |= state.zzmm;
        state.zznj = state.zzjT & state.zzkb;
        state.zznj = state.zznj & ~state.zzmm;
        state.zzkQ = state.zzkb & ~state.zzmm;
        state.zzkQ ^= state.zzjT;
        state.zzmT = state.zzkb ^ state.zzjT;
        state.zzma = state.zzmT | state.zzmm;
        state.zzma ^= state.zzlS;
        state.zzlS = state.zzjT & ~state.zzkb;
        state.zzlS ^= state.zzmd;
        state.zzmd = state.zzlS | state.zzmm;
        state.zzlS ^= state.zzmm;
        state.zzjQ = state.zzkx & ~state.zzlQ;
        state.zzmO ^= state.zzjQ;
        state.zzkA ^= state.zzmO;
        // zzjQ is zzkx & ~zzlQ, so zzlQ | zzjQ equals zzlQ | zzkx. zzmO then serves as a shared
        // operand for zzlp, zznf, zzmT and zzmM.
        state.zzmO = state.zzlQ | state.zzjQ;
        state.zzlp = state.zzjT & state.zzmO;
        state.zzlp ^= state.zzjQ;
        state.zznf = state.zzmm & state.zzmO;
        state.zznf ^= state.zzmT;
        state.zzmT = state.zzjT & state.zzmO;
        state.zzmT ^= state.zzkb;
        state.zzmT ^= state.zzmm;
        state.zzmM = state.zzjT & state.zzmO;
        state.zzmM ^= state.zzlQ;
        state.zzmM |= state.zzmm;
        state.zzjQ = state.zzjT & state.zzjQ;
        state.zzjQ ^= state.zzkb;
        state.zzmM ^= state.zzjQ;
        // zzjT & zzlQ is computed twice because the first copy goes straight into zzlc. The second
        // copy is combined with zzkx & zzlQ.
        state.zzjQ = state.zzjT & state.zzlQ;
        state.zzlc ^= state.zzjQ;
        state.zzjQ = state.zzjT & state.zzlQ;
        state.zzkb = state.zzkx & state.zzlQ;
        state.zzjQ ^= state.zzkb;
        state.zzmp ^= state.zzjQ;
        state.zzkb ^= state.zzjT;
        state.zzmd ^= state.zzkb;
        state.zzkb = state.zzlQ | state.zzkx;
        state.zzkb = state.zzjT & ~state.zzkb;
        state.zzkb ^= state.zzmO;
        state.zzkb = state.zzkb & ~state.zzmm;
        state.zzkb ^= state.zzlp;
        // zzlA reads its incoming value here. zzlC is replaced by zzlx ^ zzmk only after this
        // read.
        state.zzlA = state.zzmk & ~state.zzlA;
        state.zzlA ^= state.zzlC;
        state.zzlA = state.zzlA & ~state.zzkm;
        state.zzlC = state.zzlx ^ state.zzmk;
        state.zzmK ^= state.zzlC;
        state.zzmK = state.zznn | state.zzmK;
        state.zzlp = state.zzlM & state.zzmk;
        state.zzmO = state.zzlx & state.zzmk;
        state.zzlp ^= state.zzmO;
        state.zzlp = state.zzks | state.zzlp;
        state.zzjQ = state.zzlM & ~state.zzmO;
        state.zzjQ ^= state.zzmO;
        state.zzjQ = state.zzjQ & ~state.zznn;
        state.zzmF = state.zzlM & ~state.zzmO;
        state.zzmF ^= state.zzkE;
        state.zzmF = state.zzmF & ~state.zzks;
        state.zzml = state.zzlM & ~state.zzmO;
        state.zzml ^= state.zzmk;
        state.zzmF ^= state.zzml;
        state.zzjL ^= state.zzmF;
        state.zzjL = state.zzms | state.zzjL;
        state.zzmF = state.zzlM & state.zzmO;
        state.zzmF ^= state.zzkE;
        state.zzmF = state.zzmF & ~state.zzks;
        state.zzml = state.zzmk & ~state.zzmO;
        state.zzml = state.zzlM & ~state.zzml;
        state.zzmC = state.zzlM & state.zzmO;
        state.zzmC = state.zzks | state.zzmC;
        state.zzmC ^= state.zzlC;
        state.zzjQ ^= state.zzmC;
        state.zzjL ^= state.zzjQ;
        // zzlV is updated and then drives a long list of terms, many of them ORed with zzkX. It
        // must keep this value until the last of those readers.
        state.zzlV ^= state.zzjL;
        state.zzkI = state.zzlV & state.zzkI;
        state.zzkI ^= state.zzmU;
        state.zzkI = state.zzkX | state.zzkI;
        state.zzjL = state.zzlV & ~state.zzmU;
        state.zzjL ^= state.zzmU;
        state.zzjQ = state.zzkX | state.zzjL;
        state.zzmC = state.zzlV & ~state.zzmU;
        state.zzlC = state.zzlV & state.zzmU;
        state.zzlC ^= state.zzln;
        state.zzlc = state.zzlV & state.zzlc;
        state.zzlc ^= state.zzmd;
        state.zzmd = state.zzlV & state.zzlB;
        state.zzmd ^= state.zzle;
        state.zzmy = state.zzkX | state.zzmd;
        state.zzme = state.zzkX | state.zzmd;
        state.zzkV = state.zzlV & state.zzle;
        state.zzmg ^= state.zzkV;
        state.zzkV = state.zzlV & state.zzkF;
        state.zzmv = state.zzlV & state.zzlB;
        state.zzmv = state.zzmv & ~state.zzkX;
        state.zzmv ^= state.zzlC;
        state.zzjZ = state.zzlV & ~state.zzjZ;
        state.zzjZ ^= state.zzkQ;
        state.zzjZ = state.zzmN & state.zzjZ;
        state.zzkF ^= state.zzlV;
        state.zzkF = state.zzkX | state.zzkF;
        state.zzkF ^= state.zzjL;
        state.zzjL = state.zzlV & state.zzmU;
        state.zzjL ^= state.zzmU;
        state.zzjL = state.zzjL & ~state.zzkX;
        state.zzkQ = state.zzkX & ~state.zzlV;
        state.zzmU = state.zzlV & state.zzmU;
        state.zzmU ^= state.zzlB;
        state.zzmU = state.zzkX | state.zzmU;
        state.zzlC = state.zzlV & ~state.zzlB;
        state.zzlC = state.zzln ^ state.zzlC;
        state.zzlu = state.zzlC & state.zzkX;
        state.zzlu ^= state.zzmd;
        state.zzme ^= state.zzlC;
        state.zzmP = state.zzlV & state.zzmP;
        state.zzmP = state.zzmw ^ state.zzmP;
        state.zzmy ^= state.zzmP;
        state.zzmP = state.zzlV & ~state.zzln;
        state.zzmP = state.zzlB ^ state.zzmP;
        state.zzmU = state.zzmP ^ state.zzmU;
        state.zzmM = state.zzlV & ~state.zzmM;
        state.zzmM ^= state.zzkb;
        state.zzmP = state.zzlV & ~state.zzlB;
        state.zzmP = state.zzmw ^ state.zzmP;
        state.zznj = state.zzlV & ~state.zznj;
        state.zznj = state.zzlS ^ state.zznj;
        state.zzjZ = state.zznj ^ state.zzjZ;
        state.zzjW = state.zzjZ ^ state.zzjW;
        state.zzjZ = state.zzlV & ~state.zzle;
        state.zzjZ = state.zznh ^ state.zzjZ;
        state.zzjZ = state.zzkX | state.zzjZ;
        state.zzjZ = state.zzmP ^ state.zzjZ;
        state.zzmP = state.zzlV & state.zzlB;
        state.zzmP = state.zzlB ^ state.zzmP;
        state.zzjQ = state.zzmP ^ state.zzjQ;
        state.zzmT = state.zzmT | state.zzlV;
        state.zzmT = state.zzkb ^ state.zzmT;
        state.zzmp = state.zzlV & ~state.zzmp;
        state.zzmp = state.zzmq ^ state.zzmp;
        state.zzmp = state.zzmp & state.zzmN;
        state.zzmp = state.zzlc ^ state.zzmp;
        state.zzlJ = state.zzmp ^ state.zzlJ;
        // zzkA and zzma follow the same shape. zzlV selects a term, which is XORed with a partner
        // and masked by zzmN, then XORed with a second partner and with zzlg or zzks, and finally
        // complemented into zzmM or zzmT.
        state.zzkA = state.zzlV & state.zzkA;
        state.zzkA = state.zzmG ^ state.zzkA;
        state.zzkA = state.zzmN & ~state.zzkA;
        state.zzkA = state.zzmM ^ state.zzkA;
        state.zzkA ^= state.zzlg;
        // zzmM holds the bitwise complement of zzkA. If zzkA ends in bits 0101, zzmM ends in 1010,
        // and a zero zzkA gives all ones.
        state.zzmM = ~state.zzkA;
        state.zzma = state.zzlV & ~state.zzma;
        state.zzma = state.zznf ^ state.zzma;
        state.zzma = state.zzmN & ~state.zzma;
        state.zzma = state.zzmT ^ state.zzma;
        // Reads zzks as it stands before it is rebuilt near the end from zzlD, zzml, zzmF and
        // zzmK. Moving this step after that rebuild would change zzma.
        state.zzma ^= state.zzks;
        state.zzmT = ~state.zzma;
        state.zzle ^= state.zzlV;
        state.zzkI = state.zzle ^ state.zzkI;
        state.zzmz = state.zzmk & state.zzmz;
        state.zzmz = state.zznn ^ state.zzmz;
        state.zzmt = state.zzmz ^ state.zzmt;
        state.zzmt = state.zzku | state.zzmt;
        // (zzlM & zzmk) ^ zzmk equals zzmk & ~zzlM.
        state.zzmz = state.zzlM & state.zzmk;
        state.zzmz = state.zzmk ^ state.zzmz;
        state.zzmz = state.zzmz & ~state.zzks;
        state.zzmz = state.zzlx ^ state.zzmz;
        state.zzmz = state.zznn | state.zzmz;
        state.zzle = state.zzlM & ~state.zzmk;
        state.zzle = state.zzle & ~state.zzks;
        state.zzjI = state.zzmk & ~state.zzjI;
        state.zzjI = state.zzkj ^ state.zzjI;
        state.zzmS = state.zzjI ^ state.zzmS;
        state.zzmt = state.zzmS ^ state.zzmt;
        // zzkH is updated here. Every later use of zzkH, starting with zzmt and zzmS, sees the new
        // value.
        state.zzkH = state.zzmt ^ state.zzkH;
        state.zzmt = state.zzkH & ~state.zzkM;
        state.zzmS = state.zzkH & ~state.zzkM;
        state.zzld = state.zzmk & ~state.zzld;
        state.zzld = state.zzlI ^ state.zzld;
        state.zzld = state.zzld & ~state.zzkm;
        state.zzmi = state.zzmk & ~state.zzmi;
        state.zzmi = state.zzkN ^ state.zzmi;
        state.zzlA = state.zzmi ^ state.zzlA;
        state.zzlA = state.zzlA & ~state.zzku;
        state.zzlA = state.zznk ^ state.zzlA;
        // zzkL now gates four terms. zzna, zzne and zzlD are folded into zzmc, zzlq and zzjS,
        // while zzkU keeps its own result. zzna, zzlm and zzne are then reused to hold the
        // complements of zzmc, zzkU and zzlq.
        state.zzkL = state.zzlA ^ state.zzkL;
        state.zzna = state.zzkL & ~state.zzna;
        state.zzna = state.zzni ^ state.zzna;
        state.zzmc = state.zzna ^ state.zzmc;
        state.zzna = ~state.zzmc;
        state.zzkU = state.zzkL & state.zzkU;
        state.zzkU = state.zzlm ^ state.zzkU;
        state.zzkU ^= state.zznn;
        state.zzlm = ~state.zzkU;
        state.zzne = state.zzkL & ~state.zzne;
        state.zzne = state.zzlP ^ state.zzne;
        state.zzlq ^= state.zzne;
        state.zzne = ~state.zzlq;
        state.zzlD = state.zzkL & state.zzlD;
        state.zzlD = state.zzmu ^ state.zzlD;
        state.zzjS ^= state.zzlD;
        state.zzlD = state.zzmk ^ state.zzlM;
        state.zzlp ^= state.zzlD;
        // zzlD = zzlx | zzmk. When it is masked with ~zzmk further down, the result is zzlx &
        // ~zzmk.
        state.zzlD = state.zzlx | state.zzmk;
        state.zzmu = state.zzlM & ~state.zzlD;
        state.zzmu ^= state.zzmO;
        state.zzmO = state.zzlM & state.zzlD;
        state.zzmO ^= state.zzlD;
        state.zzmO = state.zzks | state.zzmO;
        state.zzmO = state.zzmu ^ state.zzmO;
        state.zzka ^= state.zzlD;
        state.zzka = state.zzka & ~state.zznn;
        state.zzka = state.zzmO ^ state.zzka;
        state.zzmO = state.zzlM & ~state.zzlD;
        state.zzmO = state.zzlx ^ state.zzmO;
        state.zzmO = state.zzmO & ~state.zzks;
        state.zzmO = state.zzng ^ state.zzmO;
        state.zzmK = state.zzmO ^ state.zzmK;
        state.zzmO = state.zzlM & ~state.zzlD;
        state.zzmO = state.zzkE ^ state.zzmO;
        state.zzmO = state.zzmO & state.zzks;
        state.zzmO = state.zzlx ^ state.zzmO;
        state.zzmz = state.zzmO ^ state.zzmz;
        state.zzmz = state.zzmz | state.zzms;
        state.zzmz = state.zzka ^ state.zzmz;
        // zzjN receives its second and last update in this method. The block after it derives many
        // terms from this new zzjN together with zzlo, zzkd, zzkH and zzkM.
        state.zzjN = state.zzmz ^ state.zzjN;
        state.zzmz = state.zzjN & ~state.zzlo;
        state.zzka = state.zzjN & ~state.zzkM;
        // zzka is zzjN & ~zzkM, so zzjN & ~zzka equals zzjN & zzkM. zzmO therefore becomes zzkH &
        // ~(zzjN & zzkM).
        state.zzmO = state.zzjN & ~state.zzka;
        state.zzmO = state.zzkH & ~state.zzmO;
        state.zzmS = state.zzka ^ state.zzmS;
        state.zzkE = state.zzka ^ state.zzkH;
        // zzng and zzmu both start as zzkH & zzka. Later, zzng absorbs zzmd and zzmu absorbs zzlS.
        state.zzng = state.zzkH & state.zzka;
        state.zzmu = state.zzkH & state.zzka;
        state.zzlP = state.zzjN & ~state.zzlo;
        state.zzlP = state.zzlP ^ state.zzkd;
        state.zzni = state.zzjN & ~state.zzkd;
        state.zzlA = state.zzjN ^ state.zzkd;
        state.zznk = state.zzlo | state.zzlA;
        state.zzmi = state.zzlA & ~state.zzlo;
        state.zzkN = state.zzlo | state.zzlA;
        state.zzlI = state.zzlA & ~state.zzlo;
        state.zzjI = state.zzkH & state.zzjN;
        state.zznf = state.zzkH & ~state.zzjN;
        state.zzmG = state.zzlo | state.zzjN;
        state.zzmG = state.zzmG ^ state.zzlA;
        state.zzlA = state.zzkd | state.zzjN;
        state.zzmp = state.zzlo | state.zzlA;
        // (zzkd | zzjN) & ~zzkd reduces to zzjN & ~zzkd, the same bits as zzni.
        state.zzlA = state.zzlA & ~state.zzkd;
        state.zzlc = state.zzlo | state.zzlA;
        state.zzmp = state.zzmp ^ state.zzlA;
        state.zzlA = state.zzkH & state.zzjN;
        state.zzmq = state.zzkH & ~state.zzjN;
        state.zzkb = state.zzkM | state.zzjN;
        state.zzmP = state.zzkb ^ state.zzkH;
        state.zznh = state.zzkH & ~state.zzkb;
        state.zznh = state.zznh ^ state.zzkM;
        state.zznj = state.zzkH & ~state.zzkb;
        state.zzmt = state.zzkb ^ state.zzmt;
        state.zzmt = state.zzlB & ~state.zzmt;
        state.zzkb = state.zzkH & ~state.zzjN;
        state.zzkb = state.zzka ^ state.zzkb;
        state.zzlS = state.zzjN & state.zzkd;
        // zzlS is zzjN & zzkd, so zzkd & ~zzlS equals zzkd & ~zzjN, the value zzlr is given later.
        state.zzmw = state.zzkd & ~state.zzlS;
        state.zznk = state.zzmw ^ state.zznk;
        state.zzlI = state.zzmw ^ state.zzlI;
        state.zzlC = state.zzlo | state.zzmw;
        state.zzlC = state.zzlC ^ state.zzmw;
        state.zzmr = state.zzmr ^ state.zzlS;
        state.zzlS = state.zzkM & ~state.zzjN;
        state.zzmw = state.zzkH & ~state.zzlS;
        state.zzmO = state.zzlS ^ state.zzmO;
        state.zzlA = state.zzlS ^ state.zzlA;
        state.zzmu = state.zzlS ^ state.zzmu;
        state.zzmd = state.zzlS | state.zzjN;
        state.zzng = state.zzmd ^ state.zzng;
        state.zzmw = state.zzmd ^ state.zzmw;
        state.zzmw = state.zzlB & state.zzmw;
        state.zzmd = state.zzkH & ~state.zzlS;
        state.zzmd = state.zzmd ^ state.zzlS;
        state.zzla = state.zzkH & state.zzlS;
        state.zzla = state.zzka ^ state.zzla;
        state.zzmq = state.zzmq ^ state.zzlS;
        state.zzmJ = state.zzlS ^ state.zzkH;
        state.zzls = state.zzkH & state.zzjN;
        state.zzls = state.zzls ^ state.zzkM;
        state.zzlr = state.zzkM ^ state.zzjN;
        state.zzkz = state.zzkH & state.zzlr;
        state.zzkz = state.zzkM ^ state.zzkz;
        state.zzlw = state.zzlr ^ state.zzkH;
        state.zznf = state.zznf ^ state.zzlr;
        state.zzlr = state.zzkd & ~state.zzjN;
        state.zzmz = state.zzlr ^ state.zzmz;
        state.zzkZ = state.zzjN ^ state.zzlo;
        state.zzlD = state.zzlD & ~state.zzmk;
        // zzks is rebuilt in place, starting from its own value. Every earlier reader has already
        // taken the old zzks.
        state.zzks = state.zzks | state.zzlD;
        state.zzks = state.zzml ^ state.zzks;
        state.zzks = state.zzks & ~state.zznn;
        // (zzlM & ~zzmk) ^ zzmk equals zzlM | zzmk.
        state.zzml = state.zzlM & ~state.zzmk;
        state.zzml = state.zzmk ^ state.zzml;
        state.zzmF = state.zzml ^ state.zzmF;
        state.zzks = state.zzmF ^ state.zzks;
        state.zzks = state.zzks & ~state.zzms;
        state.zzks = state.zzmK ^ state.zzks;
        // zzlT absorbs the rebuilt zzks, and zzks is then reused as zzlt & ~zzlT. zzml, zzlN and
        // zzkr start with those same bits, while zzmF and zzlW both get zzlT | zzlt.
        state.zzlT = state.zzks ^ state.zzlT;
        state.zzks = state.zzlt & ~state.zzlT;
        state.zzmK = state.zzlt ^ state.zzlT;
        state.zzmF = state.zzlT | state.zzlt;
        state.zzml = state.zzlt & ~state.zzlT;
        state.zzlW = state.zzlT | state.zzlt;
        state.zzlN = state.zzlt & ~state.zzlT;
        state.zzkr = state.zzlt & ~state.zzlT;
        // (zzlt & ~zzlT) ^ zzlt equals zzlt & zzlT. zzlt=1, zzlT=1 gives 0 ^ 1 = 1, and zzlt=1,
        // zzlT=0 gives 1 ^ 1 = 0.
        state.zzkr ^= state.zzlt;
        state.zzkr = state.zzkr & state.zzlQ;
        state.zzkr = state.zzmm & ~state.zzkr;
        state.zzli = state.zzmk & ~state.zzli;
        state.zzli ^= state.zzkj;
        state.zzld = state.zzli ^ state.zzld;
        state.zzld = state.zzld | state.zzku;
        state.zzld ^= state.zzmI;
        // zzkl is updated here. Most of the remaining steps select terms with zzkl, zzkB and zzkJ.
        state.zzkl = state.zzld ^ state.zzkl;
        state.zzld = state.zzlb & ~state.zzkl;
        state.zzld = state.zzkt ^ state.zzld;
        state.zzld = state.zzkB | state.zzld;
        // (zzmY & ~zzkl) ^ zzmY equals zzmY & zzkl.
        state.zzmI = state.zzmY & ~state.zzkl;
        state.zzmI ^= state.zzmY;
        state.zzli = state.zzmI & ~state.zzkB;
        state.zzni = state.zzni & state.zzkl;
        state.zzni = state.zzlC ^ state.zzni;
        state.zzni = state.zzkt & state.zzni;
        state.zzkj = state.zzkl | state.zzlb;
        state.zzkj = state.zzjP ^ state.zzkj;
        state.zzkj = state.zzkB & ~state.zzkj;
        state.zzmi = state.zzkl & ~state.zzmi;
        state.zzmi = state.zzmp ^ state.zzmi;
        state.zzmp = state.zzlF & ~state.zzkl;
        state.zzmD = state.zzkl | state.zzkt;
        state.zzmD ^= state.zzkt;
        state.zzli = state.zzmD ^ state.zzli;
        state.zzmA = state.zzmD ^ state.zzmA;
        state.zzmA = state.zzkJ & ~state.zzmA;
        state.zzmA = state.zzli ^ state.zzmA;
        state.zzmD = state.zzmD & ~state.zzkB;
        state.zzli = state.zzkl | state.zzjP;
        state.zzlO = state.zzkB & ~state.zzli;
        state.zzlO = state.zzlF ^ state.zzlO;
        state.zzlO = state.zzkJ & state.zzlO;
        state.zzjV = state.zzkB & ~state.zzli;
        state.zzjV = state.zzmp ^ state.zzjV;
        state.zzlO = state.zzjV ^ state.zzlO;
        state.zzli = state.zzkB & ~state.zzli;
        state.zzli = state.zzkt ^ state.zzli;
        state.zzli = state.zzkJ & ~state.zzli;
        // Reads zzkY as it was set from zzkt and zzjP, and ORs zzkl into it.
        state.zzkY = state.zzkl | state.zzkY;
        state.zzkY = state.zzlb ^ state.zzkY;
        state.zzmf ^= state.zzkY;
        state.zzli = state.zzmf ^ state.zzli;
        state.zzmf = state.zznb ^ state.zzkl;
        state.zzmD = state.zzmf ^ state.zzmD;
        state.zznk = state.zznk & ~state.zzkl;
        state.zznk = state.zzlC ^ state.zznk;
        state.zznk = state.zzkt & ~state.zznk;
        state.zzlC = state.zzly & ~state.zzkl;
        state.zzlC = state.zzmY ^ state.zzlC;
        state.zzlG = state.zzlC ^ state.zzlG;
        state.zzlG = state.zzkJ & state.zzlG;
        state.zzld = state.zzlC ^ state.zzld;
        // zzly still holds zzjP & zzkt. Masking it with ~zzkl gives the same bits zzlC started
        // from.
        state.zzly = state.zzly & ~state.zzkl;
        state.zzly = state.zzkB & ~state.zzly;
        state.zzly = state.zzmf ^ state.zzly;
        state.zzlP = state.zzkl & state.zzlP;
        state.zzlP = state.zzkZ ^ state.zzlP;
        state.zzkZ = state.zzkB | state.zzkl;
        state.zzlG = state.zzkZ ^ state.zzlG;
        state.zzkN = state.zzkl | state.zzkN;
        state.zzkN = state.zzkN ^ state.zzlr;
        state.zzkN = state.zzkt & state.zzkN;
        state.zzkN = state.zzkN ^ state.zzlP;
        state.zzlr = state.zzkl & state.zzlr;
        state.zzlr = state.zzlc ^ state.zzlr;
        state.zzlr = state.zzkt & ~state.zzlr;
        state.zzlr = state.zzmi ^ state.zzlr;
        state.zzmi = state.zzmY & ~state.zzkl;
        state.zzmi = state.zznb ^ state.zzmi;
        state.zzmi = state.zzmi & ~state.zzkB;
        state.zzmi = state.zzmI ^ state.zzmi;
        state.zzmi = state.zzkJ & ~state.zzmi;
        state.zzmz = state.zzkl & state.zzmz;
        state.zzmz = state.zzmG ^ state.zzmz;
        state.zznk = state.zzmz ^ state.zznk;
        state.zzlI = state.zzkl & ~state.zzlI;
        state.zzlI = state.zzmr ^ state.zzlI;
        state.zzni = state.zzlI ^ state.zzni;
        state.zzlI = state.zzlb & ~state.zzkl;
        state.zzlI = state.zzlF ^ state.zzlI;
        state.zzlI = state.zzlI & ~state.zzkB;
        state.zzlI = state.zzmf ^ state.zzlI;
        state.zzmi ^= state.zzlI;
        state.zznb = state.zzkl | state.zznb;
        state.zznb = state.zzlb ^ state.zznb;
        state.zzkj = state.zznb ^ state.zzkj;
        state.zzkj = state.zzkJ & ~state.zzkj;
        state.zzkj = state.zzmD ^ state.zzkj;
        // (zzjP & ~zzkl) ^ zzjP equals zzjP & zzkl.
        state.zzmD = state.zzjP & ~state.zzkl;
        state.zzmD = state.zzmD ^ state.zzjP;
        state.zzmD = state.zzmD & ~state.zzkB;
        state.zzmD ^= state.zzkl;
        state.zzmD = state.zzkJ & state.zzmD;
        state.zzmD = state.zzld ^ state.zzmD;
        // zzmY drops the bits set in zzkl. Its previous value has already been read for zzmI, zzlC
        // and zzmi.
        state.zzmY &= ~state.zzkl;
        state.zzmY = state.zzmY & state.zzkB;
        state.zzmY = state.zzkJ & ~state.zzmY;
        state.zzmY = state.zzly ^ state.zzmY;
        // Together with the next step, zzly becomes zzlM & zzlx & ~zzmk.
        state.zzly = state.zzlx & ~state.zzmk;
        state.zzly = state.zzlM & state.zzly;
        state.zznl = state.zzly ^ state.zznl;
        state.zznl = state.zznn | state.zznl;
        state.zznl = state.zzlD ^ state.zznl;
        state.zznl = state.zznl & ~state.zzms;
        state.zzle = state.zzly ^ state.zzle;
        state.zzle = state.zznn | state.zzle;
        state.zzle = state.zzlp ^ state.zzle;
        state.zznl = state.zzle ^ state.zznl;
        // zzkf receives the last XOR update. Through zznl and zzle, it depends on zzly, zzlD,
        // zzlp, zznn and zzms.
        state.zzkf = state.zznl ^ state.zzkf;
        // Final write: zzlv still holds zzmG ^ zzjN as fixed in the first half, and it becomes
        // zzkp & ~that value. Nothing in this call reads the result.
        state.zzlv = state.zzkp & ~state.zzlv;
    }

    /**
     * Delegates to the private constructor. The AccessToken argument is neither stored nor read,
     * so any value, including null, behaves the same.
     */
    public BitsliceCipher(zzai state, AccessToken nobody) {
        this(state);
    }
}
