package NorbeVia;

class esb {
}
