package NorbeVia;

class yo {
}
