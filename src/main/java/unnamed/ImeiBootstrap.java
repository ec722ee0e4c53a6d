package unnamed;

/**
 * Built by AdsManager before it reads its stored handset id. That id is kept in the record store
 * and made from the clock on the first run, so nothing is read from this object.
 */
final class ImeiBootstrap
{
    ImeiBootstrap(AdsManager adsManager)
    {
    }
}
